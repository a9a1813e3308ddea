/*
 * Client of the registration web service. create() fills an instance from the settings with the
 * account e-mail and name and the billing address, and it does no network work. Each instance
 * method sends one operation through call(), which builds a GET URL from the REGWEB_URL setting,
 * the operation name and URL-encoded name/value pairs, then parses the XML reply. register,
 * unregister and saveBilling reduce the reply to true or false through isOk, which shows the
 * service's message when the call fails. loadProductNumbers replaces productNumbers, and
 * queryRegisteredTypes returns a list of type names. Connection errors reach the caller as
 * IOException.
 */
package com.zalmelin.reg;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;


import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client of the registration web service. Each call is an HTTP GET of
 * &lt;REGWEB_URL&gt;/&lt;operation&gt;?parameters answered by XML: a &lt;result ok="…" message="…"&gt;
 * element, &lt;productnumber&gt; elements with their &lt;computer&gt; registrations, or &lt;type&gt;
 * elements. The setting REGWEB_URL points at the service.
 */
public class MyRegWeb {
	/**
	 * Passed as the default to the REGWEB_URL lookup in call().
	 */
	public static final String DEFAULT_URL = "http://127.0.0.1:8765/reg";

	/**
	 * Filled by create() from the BILLING_* settings; saveBilling() writes it back to them.
	 */
	public static class Billing {
		public String street;
		public String city;
		public String zipCode;
		public String country;
	}

	/**
	 * Replaced by a new list on each successful loadProductNumbers, so a list someone obtained
	 * earlier keeps the old entries.
	 */
	public MyVector productNumbers = new MyVector();
	public Billing billing = new Billing();
	/**
	 * Sent with every operation; call() sends a null value as an empty string.
	 */
	public String email;
	public String fullName;
	private Component owner;

	public static MyRegWeb create(Component owner) {
		MyRegWeb web = new MyRegWeb();
		web.owner = owner;
		web.email = AppUtil.settings.getProperty("USEREMAIL");
		web.fullName = AppUtil.settings.getProperty("USERNAME");
		web.billing.street = AppUtil.settings.getProperty("BILLING_STREET");
		web.billing.city = AppUtil.settings.getProperty("BILLING_CITY");
		web.billing.zipCode = AppUtil.settings.getProperty("BILLING_ZIPCODE");
		web.billing.country = AppUtil.settings.getProperty("BILLING_COUNTRY");
		return web;
	}

	/** Registers this computer to the product number for the given account. */
	public static boolean register(String productNumber, String email, String userName, Component owner) throws IOException {
		// The given e-mail and name replace the values from the settings only on this temporary
		// instance; the settings are not changed.
		MyRegWeb web = create(owner);
		web.email = email;
		web.fullName = userName;
		return web.register(productNumber);
	}

	public final boolean register(String productNumber) throws IOException {
		// k1 is the 8-hex-digit computer key that queryRegisteredTypes also sends; k2 and k3 come
		// from MyUtil.
		Document doc = call("register", new String[] {"prod", productNumber, "email", email, "user", fullName,
				"k1", MyRegUtil.getComputerKey(), "k2", MyUtil.getSecondaryComputerKey(),
				"k3", MyUtil.getTertiaryComputerKey(), "version", MyRegUtil.getVersion()});
		return isOk(doc);
	}

	/**
	 * The keys are arguments rather than this computer's own, so any registration listed by
	 * loadProductNumbers (its k1 to k3 attributes) can be removed.
	 */
	public final boolean unregister(String productNumber, String primaryKey, String secondaryKey, String tertiaryKey) throws IOException {
		Document doc = call("unregister", new String[] {"prod", productNumber, "email", email,
				"k1", primaryKey, "k2", secondaryKey, "k3", tertiaryKey});
		return isOk(doc);
	}

	/** Sends the billing address and keeps it in the settings. */
	public final boolean saveBilling() throws IOException {
		// The settings are written before the request, so they keep the new address even when the
		// service rejects it or the call throws.
		AppUtil.settings.setProperty("BILLING_STREET", billing.street);
		AppUtil.settings.setProperty("BILLING_CITY", billing.city);
		AppUtil.settings.setProperty("BILLING_ZIPCODE", billing.zipCode);
		AppUtil.settings.setProperty("BILLING_COUNTRY", billing.country);
		Document doc = call("billing", new String[] {"email", email, "user", fullName, "street", billing.street,
				"city", billing.city, "zip", billing.zipCode, "country", billing.country});
		return isOk(doc);
	}

	/** The product numbers of the account with the computers registered to them. */
	public final void loadProductNumbers() throws IOException {
		Document doc = call("productnumbers", new String[] {"email", email});
		// The list is replaced only after call() returns, so a failed request leaves the previous
		// list in place.
		productNumbers = new MyVector();
		NodeList list = doc.getElementsByTagName("productnumber");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			MyRegWebProductNumber p = new MyRegWebProductNumber();
			p.productNumber = e.getAttribute("number");
			p.productName = e.getAttribute("name");
			p.productVersion = e.getAttribute("version");
			p.licenseCount = MyUtil.toInt(e.getAttribute("licenses"));
			// DOM getAttribute returns "" for a missing attribute, and parseDate turns that into
			// null.
			p.purchaseDate = parseDate(e.getAttribute("purchased"));
			p.expirationDate = parseDate(e.getAttribute("expires"));
			// getElementsByTagName searches all descendants of this productnumber element, at any
			// depth.
			NodeList computers = e.getElementsByTagName("computer");
			for (int j = 0; j < computers.getLength(); j++) {
				Element c = (Element) computers.item(j);
				MyRegWebProductNumberComputer computer = new MyRegWebProductNumberComputer();
				computer.label = c.getAttribute("label");
				computer.primaryKey = c.getAttribute("k1");
				computer.secondaryKey = c.getAttribute("k2");
				computer.tertiaryKey = c.getAttribute("k3");
				p.registrations.add(computer);
			}
			productNumbers.add(p);
		}
	}

	/**
	 * The shareware types registered for this computer and account, among the given ones (all
	 * when null): a list of type names, empty when none.
	 */
	public final MyVector queryRegisteredTypes(MyVector sharewareTypes) throws IOException {
		// Type names are joined with commas, for example [STRONG, HEBREW] gives "STRONG,HEBREW"; a
		// null or empty vector sends an empty types parameter.
		String types = "";
		if (sharewareTypes != null) {
			for (int i = 0; i < sharewareTypes.size(); i++) {
				types += (i > 0 ? "," : "") + sharewareTypes.get(i);
			}
		}
		Document doc = call("types", new String[] {"email", email, "k1", MyRegUtil.getComputerKey(), "types", types});
		MyVector result = new MyVector();
		NodeList list = doc.getElementsByTagName("type");
		for (int i = 0; i < list.getLength(); i++) {
			// Each <type> element gives its trimmed text content as one entry.
			result.add(list.item(i).getTextContent().trim());
		}
		return result;
	}

	private static Date parseDate(String s) {
		return MyUtil.isEmpty(s) ? null : MyUtil.parseDate(s);
	}

	private boolean isOk(Document doc) {
		// Only the first <result> element counts; a reply without one gives false and shows
		// nothing.
		NodeList list = doc.getElementsByTagName("result");
		if (list.getLength() == 0) {
			return false;
		}
		Element result = (Element) list.item(0);
		// Only the exact lower-case "true" succeeds; "TRUE" or "1" count as failure.
		if ("true".equals(result.getAttribute("ok"))) {
			return true;
		}
		// The message is translated before it is shown; an empty message gives a silent false.
		String message = result.getAttribute("message");
		if (!MyUtil.isEmpty(message)) {
			MyUtil.showMessage(MyUtil.translate("Registration"), MyUtil.translate(message));
		}
		return false;
	}

	private Document call(String operation, String[] params) throws IOException {
		String base = AppUtil.settings.getProperty("REGWEB_URL", DEFAULT_URL);
		StringBuilder url = new StringBuilder(base).append('/').append(operation);
		// params alternates names and values; the first pair is preceded by '?', the rest by '&'.
		// For example, {"email", "a b@c"} becomes ?email=a+b%40c.
		for (int i = 0; i < params.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
				.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
		// The limits are 15 s to connect and 30 s to read; an expired limit throws
		// SocketTimeoutException, which is an IOException.
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		// For an HTTP error status getInputStream throws IOException, and try-with-resources
		// closes the stream after parsing.
		try (InputStream in = con.getInputStream()) {
			return MyUtil.parseXml(in);
		}
	}
}
