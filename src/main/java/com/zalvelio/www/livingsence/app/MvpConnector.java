/*
 * Groups the MVP contracts: a Model sends an OkHttp RequestBody, a NetworkListener gets back a
 * typed bean with a tag or a status code with error text, a View renders those states, and a
 * Presenter starts requestData.
 */
package com.zalvelio.www.livingsence.app;

import okhttp3.RequestBody;

public class MvpConnector {

    public interface Model {

        void RequestNetwork(RequestBody requestBody);
    }

    public interface NetworkListener<T2> {
        void RequestSuccess(T2 bean, String tag);

        void RequestFail(int statusCode, String error);
    }


    public interface View<T> {
        void showLoadingViews();

        void dismissLoadingViews();

        void showErrorViews(int statusCode, String tag);

        void refreshContentView(T bean);

        void showToastMessage(int messageId);
    }

    public interface Presenter {
        void requestData();

    }
}
