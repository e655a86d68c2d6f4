/*
 * Shows a feedback form as a full dialog whose send button checks the email field, builds a
 * message body from the name, email, comments and optional system data, and passes it to a mail
 * app through an intent. Views are looked up in onViewCreated and only then wired by setupViews,
 * which sets translated, styled labels and attaches the click, focus and text listeners.
 * validateEmail is shared by the live text watcher and the send click, so the error under the
 * email field matches what send checks. If no app can handle the mail intent, a snackbar message
 * is shown and the dialog stays open.
 */
package com.dalrotia.merci.app.feedback

import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.utilities.FontLoader
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.utilities.SnackbarHelper
import com.dalrotia.merci.app.utilities.buildFeedbackMessage
import com.dalrotia.merci.app.utilities.buildMailIntent
import com.dalrotia.merci.app.utilities.isValidEmail
import com.dalrotia.merci.hf.R
import timber.log.Timber

class FeedbackFormFragment : DialogFragment() {

    /**
     * Every view field is lateinit and assigned in onViewCreated, so reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var feedbackFormTitle: TextView
    private lateinit var feedbackDialogClose: ImageView
    private lateinit var nameInputLayout: TextInputLayout
    private lateinit var nameInput: EditText
    private lateinit var emailInputLayout: TextInputLayout
    private lateinit var emailInput: EditText
    private lateinit var commentsLabel: TextView
    private lateinit var comments: EditText
    private lateinit var includeSystemDataSwitch: SwitchCompat
    private lateinit var sendBtn: Button

    companion object {
        @JvmStatic
        fun newInstance(): FeedbackFormFragment = FeedbackFormFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment only applies setStyle if it is called before the dialog is built, which
        // is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.FeedbackDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_feedback_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each !! turns an id missing from the layout into an immediate NullPointerException here
        // rather than a later failure inside a listener.
        feedbackFormTitle = view.findViewById<TextView>(R.id.feedbackFormTitle)!!
        feedbackDialogClose = view.findViewById<ImageView>(R.id.feedbackDialogClose)!!
        nameInputLayout = view.findViewById<TextInputLayout>(R.id.nameInputLayout)!!
        nameInput = view.findViewById<EditText>(R.id.nameInput)!!
        emailInputLayout = view.findViewById<TextInputLayout>(R.id.emailInputLayout)!!
        emailInput = view.findViewById<EditText>(R.id.emailInput)!!
        commentsLabel = view.findViewById<TextView>(R.id.commentsLabel)!!
        comments = view.findViewById<EditText>(R.id.comments)!!
        includeSystemDataSwitch = view.findViewById<SwitchCompat>(R.id.includeSystemDataSwitch)!!
        sendBtn = view.findViewById<Button>(R.id.sendBtn)!!
        // setupViews reads every field above, so it must run after all lookups.
        setupViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Window.statusBarColor exists only from API 21, hence the guard; older devices keep the
        // theme's status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window!!.statusBarColor = ContextCompat.getColor(context!!, R.color.primaryColor)
        }
        // This runs after the dialog and its window exist, which is why the window tweaks live
        // here and not in onCreate.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }

    private fun bindActions() {
        feedbackDialogClose.setOnClickListener {
            dismiss()
        }

        sendBtn.setOnClickListener {
            // check that the email is correct
            val email = emailInput.text.toString()
            // validateEmail also shows the error text, so an invalid address just leaves the form
            // open with the message under the field.
            if (!validateEmail(email)) {
                // not a valid email do nothing, the validation displays an error
            } else {
                // valid email, send email

                Timber.d("Valid email, Sending feedback email")

                // The mail subject uses the same translation key as the form title.
                val subject = AppUtils.translate("tx_merci_app_feedback_mail_title")
                val name: String =
                    nameInput.text.toString()
                val comments: String =
                    comments.text.toString()
                val includeSystemData =
                    includeSystemDataSwitch.isChecked
                val bodyText: String =
                    buildFeedbackMessage(name, email, comments, includeSystemData)
                // The recipient address is a stored value, not something the user enters.
                val sendToEmailId = AppUtils.getStoredValue("mailToAddress")

                val emailIntent = buildMailIntent(sendToEmailId, subject, bodyText)

                // resolveActivity returns null when no installed activity matches the intent;
                // calling startActivity then would throw ActivityNotFoundException.
                if (emailIntent.resolveActivity(requireContext().packageManager) != null) {
                    context?.startActivity(emailIntent)
                    // The form closes only once a mail app has been launched, so the typed text
                    // survives the no-client case.
                    dismiss()
                } else {
                    // cant send email, there must be no email client

                    Timber.d("No email client found")

                    // The message is shown on the fragment's own view, so the dialog stays visible
                    // behind it.
                    SnackbarHelper.showMessage(
                        view,
                        AppUtils.translate("tx_merciapps_mailapp_unavailable")
                    )
                }
            }
        }
    }

    private fun setupCommentFocus() {
        comments
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                // context?.let skips the colour change when the fragment is detached instead of
                // crashing in getColor.
                context?.let {
                    commentsLabel.setTextColor(
                        ContextCompat.getColor(it, R.color.inputFocusText)
                    )
                }
            } else {
                context?.let {
                    // The label goes back to the label colour on blur, mirroring how
                    // TextInputLayout tints a floating hint for this plain EditText.
                    commentsLabel.setTextColor(
                        ContextCompat.getColor(it, R.color.label)
                    )
                }
            }
        }
    }

    private fun setupEmailWatcher() {
        emailInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Runs after every edit, so the error appears or clears as the user types; the
                    // returned boolean is not used here.
                    validateEmail(s.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // ignore
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // ignore
                }
            })
    }

    private fun validateEmail(email: String): Boolean {

        if (!isValidEmail(email)) {
            // Error mode is enabled before the text is set, so the message shows at once.
            emailInputLayout.isErrorEnabled = true
            emailInputLayout.run {
                error = AppUtils.translate("tx_merci_validation_email_id")
            }
            return false
        } else {
            // Disabling error mode hides the message and its space; the old error text is not
            // cleared.
            emailInputLayout.isErrorEnabled = false
            return true
        }
    }

    private fun setupViews() {
        // The fragment's context is handed to FontLoader, which supplies each named font style
        // used below.
        val fl = FontLoader(context)

        MerciUtilities.setStyledText(
            fl.getFontStyle("inputFocusText"),
            AppUtils.translate("tx_merci_app_feedback_comments"),
            null,
            commentsLabel
        )

        MerciUtilities.setStyledText(
            fl.getFontStyle("inputText"),
            AppUtils.translate("tx_merci_text_include_system_data"),
            null,
            includeSystemDataSwitch
        )

        MerciUtilities.setStyledText(
            fl.getFontStyle("primaryButtonText"),
            AppUtils.translate("tx_merci_dl_send"),
            null,
            sendBtn
        )

        MerciUtilities.setStyledText(
            fl.getFontStyle("pageHeaderText"),
            AppUtils.translate("tx_merci_app_feedback_mail_title"),
            null,
            feedbackFormTitle
        )

        // Hints are set on the TextInputLayouts rather than the EditTexts so they can float above
        // the typed text.
        nameInputLayout.hint = AppUtils.translate("tx_merci_ts_paymentpage_Name")
        emailInputLayout.hint = AppUtils.translate("tx_merciapps_lbl_email")

        // Listeners are attached last, after labels and hints are in place.
        bindActions()
        setupCommentFocus()
        setupEmailWatcher()
    }
}
