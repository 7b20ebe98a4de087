/*
 * Fills the basket with two items, opens the order form from the basket screen and checks what
 * sending does. A GreenMail SMTP server on the local test port takes the mails through the
 * mail.smtp system properties. The AsyncTask executor runs the send inline, so each test chooses
 * when the main looper delivers the result. Every test starts OrderActivity from mOrder, so the
 * same intent can carry the result back to the basket screen.
 */
package com.elbelor.template.store.ui;

import static com.elbelor.template.store.App.click;
import static com.elbelor.template.store.App.idle;
import static com.elbelor.template.store.App.load;
import static com.elbelor.template.store.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elbelor.template.store.models.Basket;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.view.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import javax.mail.internet.MimeMessage;

/**
 * The basket's order: the form's rules, the mail to a local SMTP server, and the share chooser
 * when no server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * The field order is name, phone, email, street, home; VALID and the indexes in the
     * wrong-field cases follow it.
     */
    private static final int[] FORM = {R.id.activity_order_edit_text_name, R.id.activity_order_edit_text_phone,
            R.id.activity_order_edit_text_email, R.id.activity_order_edit_text_street, R.id.activity_order_edit_text_home};
    private static final String[] VALID = {"Ann Lee", "+1 555 0199", "ann@mail.example", "Elm Street", "7"};

    private final GreenMail mServer = new GreenMail(ServerSetupTest.SMTP);
    private BasketActivity mBasket;
    private Intent mOrder;

    @Before
    public void orderTwoItems() throws Exception {
        // Both arguments are equal, so the store data loads unchanged.
        load("x", "x");
        MainPresenter.getBasket().getBasketItems().add(new Basket.BasketItem("green_tea.png", "Green tea", "T-100", 12.5, "USD"));
        // 12.5 plus 4 gives the 16.50 total checked on the basket screen and in the order.
        MainPresenter.getBasket().getBasketItems().add(new Basket.BasketItem("mug.png", "Mug", "P-210", 4, "USD"));
        // The mail is sent at once on this thread; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
        mServer.start();

        mBasket = idle(Robolectric.buildActivity(BasketActivity.class).setup().get());
        // Item prices show as doubles, "12.5" and "4.0", while the total keeps two decimals.
        assertTrue(text(mBasket.getWindow().getDecorView()).contains("Green tea  12.5 USD|Mug  4.0 USD|Total: 16.50 USD|"));
        click(mBasket, R.id.activity_basket_button_order);
        mOrder = shadowOf(mBasket).getNextStartedActivity();
        // The same start is in both Robolectric lists: the plain one gave mOrder, and this one has
        // the request code.
        assertEquals(OrderActivity.ORDER_REQUEST_CODE, shadowOf(mBasket).getNextStartedActivityForResult().requestCode);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Returns without idling, so a caller can still see the progress dialog before the result
     * arrives.
     */
    private ActivityController<OrderActivity> send(String... form) {
        ActivityController<OrderActivity> order = idle(Robolectric.buildActivity(OrderActivity.class, mOrder).setup());
        for (int i = 0; i < FORM.length; i++) {
            ((EditText) order.get().findViewById(FORM[i])).setText(form[i]);
        }
        order.get().findViewById(R.id.activity_order_button_send_order).performClick();
        return order;
    }

    private static void ok(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(activity);
    }

    @Test
    public void theOrderIsMailedAndTheBasketEmptied() throws Exception {
        ActivityController<OrderActivity> order = send(VALID);
        // The result is still queued on the main looper, so only the progress dialog is up here.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idle(order);
        ok(order.get());
        assertEquals(Activity.RESULT_OK, shadowOf(order.get()).getResultCode());

        MimeMessage[] mails = mServer.getReceivedMessages();
        // Two mails arrive: one to the shop and one to the customer.
        assertEquals(2, mails.length);
        assertEquals("New order: Green Leaf Tea", mails[0].getSubject());
        String body = GreenMailUtil.getBody(mails[0]);
        // The address is joined as "Elm Street, 7, " and the total has no space before the
        // currency, unlike the share text.
        for (String part : new String[] {"Ann Lee", "+1 555 0199", "ann@mail.example", "Elm Street, 7, ", "Green tea", "T-100", "12.5", "Mug", "16.50USD"}) {
            assertTrue(part, body.contains(part));
        }
        // Handing RESULT_OK for mOrder back to the basket screen empties the basket and sets the
        // total to 0.00.
        shadowOf(mBasket).receiveResult(mOrder, Activity.RESULT_OK, null);
        assertTrue(MainPresenter.getBasket().getBasketItems().isEmpty());
        assertTrue(text(mBasket.getWindow().getDecorView()).contains("Total: 0.00 USD"));
    }

    @Test
    public void eachWrongFieldShowsTheDialogAndSendsNothing() throws Exception {
        String fill = "Please fill in every field.";
        // Each case is a field index, the value put there and the dialog text. A name of one space
        // counts as empty, and each empty field is tried on its own.
        String[][] cases = {{"0", " ", fill}, {"3", "", fill}, {"4", "", fill}, {"1", "", fill},
                {"1", "12ab", "The phone number is not valid."}, {"2", "", fill}, {"2", "ann@mail", "The email address is not valid."}};
        for (String[] wrong : cases) {
            // From the first email case on, the data asks for no address, and both email cases
            // must still fail.
            if (wrong[0].equals("2")) {
                // The mail goes to the customer too, so the email is checked even with no address asked.
                load("\"requestAddress\": true", "\"requestAddress\": false");
            }
            // The clone keeps VALID whole for the next cases.
            String[] form = VALID.clone();
            form[Integer.parseInt(wrong[0])] = wrong[1];
            ActivityController<OrderActivity> order = idle(send(form));
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(wrong[2], message.getText().toString());
            ok(order.get());
        }
        assertEquals(0, mServer.getReceivedMessages().length);
    }

    @Test
    public void withNoServerTheOrderGoesToTheShareChooser() {
        // With nothing listening on the port, the mail fails and the order text goes out through a
        // share chooser instead.
        mServer.stop();
        ActivityController<OrderActivity> order = send(VALID);
        idle(order);
        Intent chooser = shadowOf(order.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text rides in the chooser's inner intent, with a space in "16.50 USD".
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Green tea") && text.contains("Mug") && text.contains("16.50 USD"));
    }

    @Test
    public void aRotationWhileSendingKeepsTheProgressAndTheResult() throws Exception {
        ActivityController<OrderActivity> order = send(VALID);
        // There is no idle between send and recreate, so the send is still pending when the screen
        // is rebuilt.
        order.recreate();
        // The new screen shows the progress again before the result reaches it.
        assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof ProgressDialog);
        ok(order.get());
        assertEquals(Activity.RESULT_OK, shadowOf(order.get()).getResultCode());
    }
}
