/*
 * Base callback whose four hooks all do nothing; subclasses override only the ones they need.
 */
package app.net.callback2;

public class RequestCallback<T> {

    public void onFailure(int errorCode, String errorMsg) {
    }

    public void onFinish() {
    }

    public void onStart() {
    }

    public void onSuccess(T t) {
    }
}
