package devTools;

import android.os.AsyncTask;

import com.zooz.api.external.requests.AddPaymentMethod;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.responses.ZoozResponseObject;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;

/**
 * Sends one command of the card payment flow (a JSON text such as {"command":"commitPayment",
 * ...}) to the payment processor; without a command it asks for the processor's payment
 * programs. The reply reaches callback.getJSON(requestCode, reply) on the main thread, "" when
 * the call failed. The processor is reached at {paptapUrl}/checkout/payment_api.php.
 */
public class BackgroundTask extends AsyncTask<String, Void, String> {

    /**
     * The purchase screen's side of the payment tasks: the card was registered
     * (onPaymentMethodAdded) or refused (showErrorMessage), and a cart step is done (onTaskDone,
     * with isBogo when a buy-one-get-one discount was involved).
     */
    public interface TaskCallback {
        default void onTaskDone(boolean isBogo) {
        }

        default void onPaymentMethodAdded(ZoozServerResponse<? extends ZoozResponseObject> response) {
        }

        default void showErrorMessage(String message) {
        }
    }

    private final ApiTask.ApiCallback callback;
    private final int requestCode;

    public BackgroundTask(ApiTask.ApiCallback callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    static String processorUrl() {
        return String.format("%s/checkout/payment_api.php", AppUtils.getPreference("paptapUrl"));
    }

    @Override
    protected String doInBackground(String... commands) {
        String reply = ApiTask.call(processorUrl(), null, commands.length > 0 ? commands[0] : null);
        return reply == null ? "" : reply;
    }

    @Override
    protected void onPostExecute(String reply) {
        if (callback != null) callback.getJSON(requestCode, reply);
    }

    /**
     * Registers the customer's card with the payment processor; the host hears the result through
     * onPaymentMethodAdded or, with the processor's message, showErrorMessage.
     */
    public static class PaymentMethodTask extends AsyncTask<AddPaymentMethod, Void, Object> {

        private final TaskCallback host;

        public PaymentMethodTask(TaskCallback host) {
            this.host = host;
        }

        @Override
        protected Object doInBackground(AddPaymentMethod... requests) {
            try {
                return requests[0].execute();
            } catch (Exception e) {
                return e.getMessage() == null ? e.toString() : e.getMessage();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            if (result instanceof ZoozServerResponse) {
                host.onPaymentMethodAdded((ZoozServerResponse<AddPaymentMethodResponse>) result);
            } else {
                host.showErrorMessage(String.valueOf(result));
            }
        }
    }
}
