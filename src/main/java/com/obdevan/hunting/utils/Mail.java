package com.obdevan.hunting.utils;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain text mail sent over SMTP, authenticated as the given user. Host, port and STARTTLS have
 * defaults here; a system property of the same name overrides each.
 */
public class Mail extends Authenticator {

	private static final String[][] SMTP_DEFAULTS = {
			{ "mail.smtp.host", "smtp.mail.example" },
			{ "mail.smtp.port", "587" },
			{ "mail.smtp.starttls.enable", "true" } };

	private final String user;
	private final String password;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void set_to(String[] to) {
		this.to = to;
	}

	public void set_from(String from) {
		this.from = from;
	}

	public void set_subject(String subject) {
		this.subject = subject;
	}

	public void set_body(String body) {
		this.body = body;
	}

	/**
	 * Returns true once the server has taken the mail; a failure throws.
	 */
	public boolean send() throws Exception {
		Properties props = new Properties();
		for (String[] entry : SMTP_DEFAULTS) {
			props.put(entry[0], System.getProperty(entry[0], entry[1]));
		}
		props.put("mail.smtp.auth", "true");

		MimeMessage msg = new MimeMessage(Session.getInstance(props, this));
		msg.setFrom(new InternetAddress(from));
		InternetAddress[] addresses = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			addresses[i] = new InternetAddress(to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addresses);
		msg.setSubject(subject, "UTF-8");
		msg.setText(body, "UTF-8");
		msg.setSentDate(new Date());
		Transport.send(msg);
		return true;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
