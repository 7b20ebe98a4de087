/*
 * Builds an HTML order mail with a sender name and several recipients, ready to be sent by the
 * caller. Sending is not done here.
 */
package com.elbelor.template.store.utils;

import java.io.UnsupportedEncodingException;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Builds the order mail. The SMTP server that Transport.send uses is set by JavaMail's session
 * properties, taken from the system properties (mail.smtp.host, mail.smtp.port).
 */
public class EmailSender {

    public MimeMessage createEmail(String[] to, String from, String fromName, String subject, String htmlBody)
            throws MessagingException, UnsupportedEncodingException {
        // A new session on each call, built from the system properties at that moment.
        MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
        // The sender's display name is encoded as UTF-8, so names outside ASCII survive.
        message.setFrom(new InternetAddress(from, fromName, "UTF-8"));
        // Every address goes in To, in array order; an empty array gives a mail with no
        // recipients.
        for (String address : to) {
            // A malformed address throws AddressException, a MessagingException, and no message is
            // returned.
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
        }
        message.setSubject(subject, "UTF-8");
        // The body is sent as HTML in UTF-8, so the caller must escape any text it inserts.
        message.setContent(htmlBody, "text/html; charset=utf-8");
        return message;
    }
}
