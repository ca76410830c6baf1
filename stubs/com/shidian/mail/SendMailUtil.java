// Stand-in for the com.shidian mail helper, which no registry serves: sends a real mail with an
// attachment over SMTP through JavaMail for Android. The SMTP host, port and sender are the app's
// string resources mail_smtp_host, mail_smtp_port and mail_from.
package com.shidian.mail;

import android.content.Context;

import java.io.File;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMailUtil {

    /** True when the SMTP server took the mail. */
    public static boolean send(Context context, File attachment, String to, String text) {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", setting(context, "mail_smtp_host"));
        properties.put("mail.smtp.port", setting(context, "mail_smtp_port"));
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(properties));
            message.setFrom(new InternetAddress(setting(context, "mail_from")));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
            message.setSubject("Feedback");
            MimeMultipart content = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            body.setText(text, "UTF-8");
            content.addBodyPart(body);
            if (attachment != null && attachment.exists()) {
                MimeBodyPart file = new MimeBodyPart();
                file.attachFile(attachment);
                content.addBodyPart(file);
            }
            message.setContent(content);
            Transport.send(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String setting(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
