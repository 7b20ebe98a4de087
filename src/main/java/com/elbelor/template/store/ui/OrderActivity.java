/*
 * Collects the customer's details for the basket held by MainPresenter, checks them, and emails
 * the order. A tap on send runs checkValidFields, which shows at most one error dialog per pass.
 * If the checks pass, makeHtmlOrder writes an HTML table into mOrder, and sendOrder gives a
 * MimeMessage to a background EmailSenderTask while a non-cancelable progress dialog is shown.
 * When the task ends, its listener shows a success alert that returns RESULT_OK, or falls back to
 * a share chooser with a plain-text order. The task is retained across configuration changes, and
 * onCreate re-binds it to the new instance.
 */
package com.elbelor.template.store.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elbelor.sdk.ElbelorSDK;
import com.elbelor.sdk.ads.AdView;
import com.elbelor.template.store.models.Basket;
import com.elbelor.template.store.models.Store;
import com.elbelor.template.store.presenters.MainPresenter;
import com.elbelor.template.store.utils.EmailSender;
import com.elbelor.template.store.utils.RegexConstants;
import com.elbelor.template.store.view.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class OrderActivity extends AppCompatActivity implements View.OnClickListener, MainDialogFragment.OnButtonClickListener {

    /**
     * Request code for starting this screen for a result; the success alert sets RESULT_OK before
     * finishing.
     */
    public static final int ORDER_REQUEST_CODE = 23;

    private EditText mNameEditText;
    private EditText mPhoneEditText;
    private EditText mEmailEditText;
    private EditText mStreetEditText;
    private EditText mHomeEditText;
    private EditText mFlatEditText;
    private EditText mCommentEditText;
    private LinearLayout mPhoneLayout;
    private CardView mAddressCardView;
    private CardView mCommentCardView;

    private Store mStore;
    private List<Basket.BasketItem> mBasket;
    /**
     * HTML body written by makeHtmlOrder and read by sendOrder, so it is rebuilt before each send.
     */
    private String mOrder;
    /**
     * Total passed in by the caller under "ORDER_TOTAL_PRICE"; it goes into both order formats as
     * given and is not recomputed from the basket.
     */
    private String mTotalPrice;
    /**
     * Reset to true at the start of each checkValidFields pass and cleared by every
     * showDialogFragment call.
     */
    private boolean mValid;
    /**
     * True while an error dialog is up, so further failures do not stack more dialogs; only
     * onClickYes clears it.
     */
    private boolean mDialogShowing;

    private ProgressDialog mProgressDialog;
    /**
     * Current send task, or null before the first send; passed to the next instance through
     * onRetainCustomNonConfigurationInstance.
     */
    private EmailSenderTask mSenderTask;
    private MenuItem mSettingsMenuItem;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was killed the store is gone: this screen closes, and the main screen
        // below it loads the store anew.
        if (MainPresenter.getStore() == null) { finish(); return; }
        setTheme(MainPresenter.getStore().getCustomTheme());
        setContentView(R.layout.activity_order);
        mStore = MainPresenter.getStore();
        mBasket = MainPresenter.getBasket().getBasketItems();

        mProgressDialog = new ProgressDialog(this);
        mTotalPrice = getIntent().getExtras().getString("ORDER_TOTAL_PRICE");

        // Stores with a bottom menu lock this screen to portrait.
        if (mStore.getNavigationViewType().equals(Store.NavigationViewType.BOTTOM_MENU))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.activity_order_toolbar);
        setSupportActionBar(toolbar);

        Button orderButton = findViewById(R.id.activity_order_button_send_order);

        mNameEditText = findViewById(R.id.activity_order_edit_text_name);
        mPhoneEditText = findViewById(R.id.activity_order_edit_text_phone);
        mEmailEditText = findViewById(R.id.activity_order_edit_text_email);
        mPhoneLayout = findViewById(R.id.activity_order_linear_layout_phone);
        mAddressCardView = findViewById(R.id.activity_order_card_view_address);
        mCommentCardView = findViewById(R.id.activity_order_card_view_comment);
        mStreetEditText = findViewById(R.id.activity_order_edit_text_street);
        mHomeEditText = findViewById(R.id.activity_order_edit_text_home);
        mFlatEditText = findViewById(R.id.activity_order_edit_text_flat);
        mCommentEditText = findViewById(R.id.activity_order_edit_text_comment);
        mAdView = findViewById(R.id.adView);

        orderButton.setOnClickListener(this);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Reattach to a sending task that survived a configuration change
        if (savedInstanceState != null) {
            // Returns what the previous instance gave from onRetainCustomNonConfigurationInstance,
            // or null if it gave nothing.
            mSenderTask = (EmailSenderTask) getLastCustomNonConfigurationInstance();
            if (mSenderTask != null) {
                // The new listener sends the result to this instance instead of the destroyed one.
                mSenderTask.setTaskListener(getTaskListener());
                // A task in END has already reported its result, so only a task still NEW or RUN
                // brings the progress dialog back.
                if (!mSenderTask.mStatus.equals(EmailSenderTask.TaskStatus.END)) {
                    showProgressDialog();
                }
            }
        }

        bindView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        ElbelorSDK.onPause(this);
        if (mAdView != null) {
            mAdView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ElbelorSDK.onResume(this);
        if (mAdView != null) {
            mAdView.onResume();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mSenderTask;
    }

    /**
     * Only ever makes the phone, comment and address sections visible, and only for the fields the
     * store asks for.
     */
    private void bindView(){
        if (mStore.isRequestPhone()) mPhoneLayout.setVisibility(View.VISIBLE);
        if (mStore.isRequestComment()) mCommentCardView.setVisibility(View.VISIBLE);
        if (mStore.isRequestAddress()) mAddressCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the name, address, phone and email checks in that order without stopping early. Each
     * failure clears mValid, but only the first one shows a dialog. Example: an empty name plus a
     * malformed email gives a single generic error dialog and returns false.
     */
    private boolean checkValidFields() {
        mValid = true;

        // Empty strings make showDialogFragment use its default error title and message.
        if (isEmpty(mNameEditText)) showDialogFragment("", "");

        if(mStore.isRequestAddress()){
            // The flat number is optional; only street and house are required.
            if (isEmpty(mStreetEditText) || isEmpty(mHomeEditText))
                showDialogFragment("", "");
        }

        if(mStore.isRequestPhone()){
            // The phone format is checked only when the field has text. An empty field gets the
            // generic error, and a malformed one gets invalid_phone_number.
            if (isEmpty(mPhoneEditText))
                showDialogFragment("", "");
            else if (!RegexConstants.isNumber(mPhoneEditText.getText().toString()))
                showDialogFragment("", getString(R.string.invalid_phone_number));
        }
        // The order is mailed to the customer too, so the email is always checked.
        if (isEmpty(mEmailEditText))
            showDialogFragment("", "");
        else if (!RegexConstants.isEmail(mEmailEditText.getText().toString()))
            showDialogFragment("", getString(R.string.invalid_email));

        return mValid;
    }

    /**
     * Whitespace counts as empty: "  " trims to length 0.
     */
    private boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().length() <= 0;
    }

    /**
     * Writes into mOrder, in order: the header, a row for each field the store requests, the item
     * list, the total and the footer. Typed values go through htmlEncode, so characters such as <
     * and & appear literally in the mail.
     */
    private void makeHtmlOrder() {
        mOrder = getTableStart();
        mOrder += genHTMLTableRow(getString(R.string.order_customer_name), TextUtils.htmlEncode(mNameEditText.getText().toString()));
        if (mStore.isRequestPhone()) mOrder += genHTMLTableRow(getString(R.string.order_phone_number), TextUtils.htmlEncode(mPhoneEditText.getText().toString()));
        mOrder += genHTMLTableRow(getString(R.string.order_email), TextUtils.htmlEncode(mEmailEditText.getText().toString()));

        if(mStore.isRequestAddress()){
            // Street, house and flat are joined with ", " before encoding. With an empty flat this
            // gives "Main, 5, ".
            mOrder +=  genHTMLTableRow(
                getString(R.string.order_address), TextUtils.htmlEncode(mStreetEditText.getText().toString() + ", " +
                mHomeEditText.getText().toString() + ", " +
                mFlatEditText.getText().toString()));
        }

        if (mStore.isRequestComment()) mOrder += genHTMLTableRow(getString(R.string.order_comment), TextUtils.htmlEncode(mCommentEditText.getText().toString()));
        mOrder += genHTMLTableRow(getString(R.string.order_full_order), getHtmlOrderList());
        // The price and currency are joined with no space between them, unlike in makeTextOrder.
        mOrder += genHTMLTableRow(getString(R.string.total_price), mTotalPrice + mStore.getPriceCurrency());
        mOrder += getTableEnd();
    }

    /**
     * Plain-text form of the same order, used by the share-intent fallback. Values are not
     * HTML-encoded, and the fields are separated by blank lines.
     */
    private String makeTextOrder() {
        String order = "";
        order += getString(R.string.order_customer_name) + ": " + mNameEditText.getText().toString() + "\n \n";
        if (mStore.isRequestPhone()) order += getString(R.string.order_phone_number) + ": " + mPhoneEditText.getText().toString() + "\n \n";
        order += getString(R.string.order_email) + ": " + mEmailEditText.getText().toString() + "\n \n";

        if(mStore.isRequestAddress())
            order += getString(R.string.order_address) + ": " + mStreetEditText.getText().toString() + ", " +
                    mHomeEditText.getText().toString() + ", " +
                    mFlatEditText.getText().toString() + "\n \n";

        if (mStore.isRequestComment()) order += getString(R.string.order_comment) + ": " + mCommentEditText.getText().toString() + "\n \n";
        order += getString(R.string.order_full_order) + ": " + getTextOrderList() + "\n \n";
        order += getString(R.string.total_price) + " " + mTotalPrice + " " + mStore.getPriceCurrency() + "\n \n";
        order += mStore.getStoreCommunicats().get(0).getContact() + " " +
                mStore.getStoreCommunicats().get(0).getContact() + "\n \n";

        return order;
    }

    /**
     * Builds one two-cell row: the title on a grey cell and the value on a lighter one. Both
     * strings are inserted as given, so callers encode typed text first.
     */
    private String genHTMLTableRow(String title, String description) {
        return  "<tr>" + "<td min-width=\"100px\" bgcolor=\"ececec\">" + title + "</td> \n" +
                "<td min-width=\"300px\" bgcolor=\"f8f8f8\">" + description + "</td> \n" + "</tr> ";
    }

    /**
     * Produces one entry per basket item, holding name, code, price and currency, with entries
     * separated by <br>. An empty basket yields an empty string.
     */
    private String getHtmlOrderList() {
        String orderName = "";
        for (Basket.BasketItem i : mBasket) {
            orderName += getString(R.string.name) + i.getName() + " " +
                        getString(R.string.code) + i.getArt() + " " +
                        getString(R.string.price) + i.getPrice() + " " + i.getCurrency() + "<br>";
        }
        return orderName;
    }

    /**
     * Same as getHtmlOrderList but separated by newlines, and it leaves out the code label when
     * the item's code is empty.
     */
    private String getTextOrderList() {
        String orderName = "";
        for (Basket.BasketItem i : mBasket) {
            orderName += getString(R.string.name) + i.getName() + " ";
            if (!i.getArt().equals(""))
                orderName += getString(R.string.code) + i.getArt() + " ";
            orderName += getString(R.string.price) + i.getPrice() + " " + i.getCurrency() + "\n";
        }

        return orderName;
    }

    /**
     * Opens the document with a UTF-8 meta tag, font styling and a store-name heading, then starts
     * a table that getTableEnd closes.
     */
    private String getTableStart() {
        return "<!DOCTYPE html>"+
                "<html>\n" +
                " <head>\n" +
                " <style>\n" +
                "  h1, p, td, tr {\n" +
                "    font-family: Verdana, Arial, Helvetica, sans-serif;\n" +
                "   }  \n" +
                "   </style>\n" +
                "  <meta  http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                "   </head>\n" +
                " <body>\n" +
                "<p></p>\n" +
                "<h1 size= \"12sp\">" + mStore.getStoreName() + "</h1>\n" +
                "<p size= \"14sp\">" + "New Order" + "</p>\n" +
                "<table min-width=\"400px\" cellspacing=\"1\" cellpadding=\"5px\" border=\"0\" bgcolor=\"#999999\"> ";
    }

    /**
     * Closes the table and the document, adding the first store communication's contact as a
     * footer line.
     */
    private String getTableEnd() {
        return "</table>\n" +"<p></p>\n" +
                "<p>" + mStore.getStoreCommunicats().get(0).getContact() +"</p>\n" +
                "<p></p>" +"</body>\n" +"</html>";
    }

    /**
     * Sends to both the store manager and the customer. An error while building the message skips
     * the background send and goes straight to the share-intent fallback.
     */
    private void sendOrder() {
        EmailSender emailSender = new EmailSender();
        String to[] = {mStore.getManagerEmail(), mEmailEditText.getText().toString()};

        try {
            MimeMessage email = emailSender.createEmail(to,	"orders@mail.example", mStore.getStoreName(),
                    getString(R.string.new_order_subject) + mStore.getStoreName(), mOrder);

            mSenderTask = new EmailSenderTask();
            mSenderTask.setTaskListener(getTaskListener());
            // The listener is set before execute, so the result cannot arrive before anyone is
            // listening. Transport.send then runs off the main thread.
            mSenderTask.execute(email);
            // Must come after mSenderTask is assigned, because it reads the task's status. Status
            // is not yet END here, since onPostExecute cannot run before this click handler
            // returns, so the dialog shows.
            showProgressDialog();

        } catch (MessagingException | UnsupportedEncodingException e) {
            e.printStackTrace();
            sendWithIntent();
        }
    }

    /**
     * Called from onPostExecute on the main thread after status is set to END, so the
     * showProgressDialog call below dismisses the dialog.
     */
    private EmailSenderTask.TaskListener getTaskListener() {
        return success -> {
                showProgressDialog();

                if (success) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this);
                    builder.setTitle(getString(R.string.dialog_title_success));
                    builder.setMessage(getString(R.string.dialog_message_sended));
                    // The alert's only button returns RESULT_OK to the caller and closes the
                    // screen.
                    builder.setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
                            setResult(RESULT_OK);
                            finish();
                    });
                    builder.create().show();
                } else {
                    // A failed send still lets the user send the order through an email app.
                    sendWithIntent();
                }
        };
    }

    /**
     * Shows the non-cancelable dialog while the task is not END and dismisses it otherwise.
     * mSenderTask must be non-null when this is called.
     */
    private void showProgressDialog() {
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.sending_order));

        if (!mSenderTask.mStatus.equals(EmailSenderTask.TaskStatus.END)) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shares the plain-text order with the same two recipients through a chooser. It does not use
     * mOrder, set a result or finish.
     */
    private void sendWithIntent() {
        final String to[] = {mStore.getManagerEmail(), mEmailEditText.getText().toString()};

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, to);
        email.putExtra(Intent.EXTRA_TEXT, getString(R.string.new_order_subject) + mStore.getStoreName() + "\n " + makeTextOrder());
        startActivity(Intent.createChooser(email, getString(R.string.send_order)));
    }

    /**
     * Marks the current validation pass as failed on every call, but shows a dialog only when none
     * is already up. An empty title or message is replaced by the default error strings.
     */
    private void showDialogFragment (String title, String message) {
        mValid = false;

        if (!mDialogShowing) {

            if (message.equals("")){
                message = getString(R.string.dialog_error_message);
            }

            if (title.equals("")){
                title = getString(R.string.dialog_error_title);
            }

            // Not cancelable; mDialogShowing is cleared only in onClickYes.
            MainDialogFragment errorDialog = new MainDialogFragment(title, message);
            errorDialog.setCancelable(false);
            errorDialog.show(getSupportFragmentManager(), "dialog");
            mDialogShowing = true;
        }
    }

    @Override
    public void onClickYes() {
        // Allows the next validation pass to show a new dialog.
        mDialogShowing = false;
    }

    /**
     * As a static nested class it holds no implicit reference to the activity, so keeping it
     * across a rotation does not keep the old screen. It reaches the activity only through
     * mTaskListener, which onCreate replaces.
     */
    static class EmailSenderTask extends AsyncTask<MimeMessage, Void, Boolean> {

        interface TaskListener {
            void onTaskEnd(boolean success);
        }

        /**
         * NEW at construction, RUN once doInBackground starts, END in onPostExecute. Callers only
         * compare the status against END.
         */
        private enum TaskStatus {
            RUN, END, NEW
        }

        private TaskListener mTaskListener;
        private TaskStatus mStatus = TaskStatus.NEW;

        private EmailSenderTask() {
        }

        void setTaskListener(TaskListener taskListener) {
            mTaskListener = taskListener;
        }

        @Override
        protected Boolean doInBackground(MimeMessage... messages) {
            mStatus = TaskStatus.RUN;

            Boolean result;
            try {
                Transport.send(messages[0]);
                result = true;
            } catch (MessagingException e) {
                e.printStackTrace();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Set before the listener runs, so the listener's showProgressDialog call dismisses
            // the dialog instead of showing it.
            mStatus = TaskStatus.END;
            mTaskListener.onTaskEnd(result);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        mSettingsMenuItem = menu.findItem(R.id.main_menu_settings);
        menu.findItem(R.id.main_menu_basket).setVisible(false);

        View v = mSettingsMenuItem.getActionView();

        ElbelorSDK.isAboutDialogEnabled(this, isDialogEnabled -> {
            if (!isDialogEnabled) {
                mSettingsMenuItem.setVisible(false);
                v.setVisibility(View.GONE);
            } else {
                mSettingsMenuItem.setVisible(true);
                v.setOnClickListener(this);
            }
        });

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The send button validates, builds the HTML, then sends, in that order; nothing is built
        // or sent when any check fails. The settings case comes from the menu's action view.
        switch (v.getId()){
            case R.id.activity_order_button_send_order:
                if (checkValidFields()) {
                    makeHtmlOrder();
                    sendOrder();
                }
                break;
            case R.id.main_menu_settings:
                ElbelorSDK.showAboutDialog(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new screen after a rotation shows its own progress dialog.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
