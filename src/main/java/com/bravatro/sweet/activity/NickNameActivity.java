/*
 * Lets the user edit their nickname. onCreateContent fills the box from the User passed as the
 * screen's param, and onBtnClick checks the trimmed text before handing it to
 * ProfilePresenter.updateUser. When the presenter calls back showUser, the activity returns the
 * text as its result and finishes. The presenter field is assigned only in getPresenter, so that
 * method must have run before a save is tried.
 */
package com.bravatro.sweet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.bean.User;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.ProfilePresenter;
import com.bravatro.sweet.views.UserView;

public class NickNameActivity extends SimpleCoreActivity implements View.OnClickListener, UserView {
    private ImageView closeButton;
    private EditText nicknameInput;
    private ProfilePresenter presenter = null;
    public void onBtnClick(View v) {
        String name = nicknameInput.getText().toString().trim();
        // The name is trimmed first, so "  Ann  " is saved as "Ann" (3 characters). An empty name
        // and one longer than 12 characters both get the same empty-name toast, and nothing is
        // sent.
        if (TextUtils.isEmpty(name) || name.length() > 12) {
            showToast(R.string.edit_nicknames_cannot_be_empty);
        } else {
            presenter.updateUser(name);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nick_name);
        super.onCreateContent(savedInstanceState);
        closeButton = (ImageView)findViewById(R.id.img_close);
        nicknameInput = (EditText)findViewById(R.id.et_nickname);
        // A null param or an empty stored nickname leaves the box empty.
        User user = (User)getParam();
        if(user != null){
            if(!TextUtils.isEmpty(user.getNickname())) {
                nicknameInput.setText(user.getNickname());
            }
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.person_info);
        // The back button is routed to this activity's onClick, which finishes on view_top_left.
        showLeftBack(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        if(presenter==null){
            presenter = new ProfilePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.view_top_left:
                finish();
                break;

            case R.id.img_close:
                nicknameInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void showUser(User user) {
        // The User argument is not read; the result comes from the text box.
        showToast(R.string.edit_modification_complete);
        Intent intent= new Intent();
        Bundle bundle = new Bundle();
        // The result is the trimmed text in the box, the name that was saved, under "user_name".
        bundle.putString("user_name", nicknameInput.getText().toString().trim());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
