/*
 * Returns the AppControllerImpl and ImageApi singletons behind their interfaces;
 * getImageControllerAt passes its index on to ImageApi.getInstanceAt.
 */
package com.app.controller;

import com.app.controller.api.AppControllerImpl;
import com.app.controller.api.ImageApi;

public class ManagerLocator {

    public static AppController getAppController(){
        return AppControllerImpl.getInstance();
    }

    public static ImageController getImageController() {
        return ImageApi.getInstance();
    }

    public static ImageController getImageControllerAt(int index) {
        return ImageApi.getInstanceAt(index);
    }
}
