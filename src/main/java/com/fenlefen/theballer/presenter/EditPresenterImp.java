/*
 * Handles avatar and nickname edits for an EditView. upload posts the chosen photo file, and on
 * success chains into modAvatar with the returned name prefixed by TheBallerUrls.PREFIX_IMG, so
 * the avatar change takes two requests and the second runs only if the first succeeds. Both the
 * avatar update and the nickname update store the result in PrefUtil, and both replace the saved
 * access token when the response carries a non-empty one.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.ui.views.mvpviews.EditView;
import com.fenlefen.theballer.utils.DebugUtil;
import com.fenlefen.theballer.utils.PrefUtil;
import com.fenlefen.theballer.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPresenterImp implements EditPresenter {
    private EditView mEditView;

    public EditPresenterImp(EditView editView) {
        mEditView = editView;
    }

    /**
     * Each call starts its own upload. The photo goes as a one-element file list with an empty
     * parameter map.
     */
    @Override
    public void upload(final SimplePhotoEntity file) {
        new BaseNetworkTask(mEditView, true) {
            @Override
            protected HttpResponse onWorking() {
                List<File> list = new ArrayList<>();
                File temp = new File(file.path);
                list.add(temp);

                Map<String, String> params = new HashMap<>();
                return HttpClient.postHttpWithFiles("http://www.sportsapp.example/index.php/api/file/upload", params, null, list, 0);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    // The upload's response body is taken as the stored file name. For example, a
                    // body of "a.jpg" becomes PREFIX_IMG + "a.jpg", which is the path sent as the
                    // new avatar.
                    modAvatar(TheBallerUrls.PREFIX_IMG + response.response);
                }
            }

        }.execute();
    }

    /**
     * The private second step of upload. path is the full image address built there, and it is
     * logged before the request is sent.
     */
    private void modAvatar(final String path) {
        DebugUtil.e(path);
        new BaseNetworkTask(mEditView, true) {

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("avatar", path);
                params.put("access_token", PrefUtil.getInstance(mEditView.getActivity()).getToken().access_token);

                return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/user/modifyAvatar", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                if (success) {
                    // The local avatar is updated and the view is told before the token swap, and
                    // the swap is skipped when the response has no token.
                    PrefUtil.getInstance(mEditView.getActivity()).updateUserAvatar(path);
                    mEditView.onSuccess(path);
                    if (!StringUtils.isEmpty(response.access_token)) {
                        PrefUtil.getInstance(mEditView.getActivity()).modToken(response.access_token);
                    }
                }
            }

        }.execute();
    }

    @Override
    public void modNickName(final String newName) {
        // Only emptiness is checked, so any non-empty nickname is sent.
        if (StringUtils.isEmpty(newName)) {
            mEditView.showError(mEditView.getActivity().getString(R.string.vaild_nickname_error), -100);
        } else {
            new BaseNetworkTask(mEditView, true) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("nickname", newName);
                    params.put("access_token", PrefUtil.getInstance(mEditView.getActivity()).getToken().access_token);

                    return HttpClient.postHttpWithSK("http://www.sportsapp.example/index.php/api/user/modifyNickname", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        if (!StringUtils.isEmpty(response.access_token)) {
                            PrefUtil.getInstance(mEditView.getActivity()).modToken(response.access_token);
                        }
                        PrefUtil.getInstance(mEditView.getActivity()).modNickNAme(newName);
                        // Success is reported through showError with code 0 and the success
                        // message, not through onSuccess.
                        mEditView.showError(mEditView.getActivity().getString(R.string.toast_mod_nick_name_success), 0);
                    }
                }
            }.execute();
        }
    }
}
