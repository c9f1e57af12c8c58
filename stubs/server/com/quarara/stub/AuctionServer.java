/*
 * A stand-in for the auction company's server, for tests and local runs: the seller API the app
 * calls (one path for each constant of com.quarara.android.constants.URLS), its sign-in and its
 * billing. It answers the API over HTTPS on 127.0.0.1 port 443 (its key from the keystore that
 * -Dstub.keystore names) and the images over HTTP on port 80, keeps its state in memory and computes every answer
 * from the requests; sellers, lookup tables and the first inventories come from the data files
 * beside it (settings.json, lookups.json, inventories.tsv). Tests call start() and reset();
 * main() runs it alone.
 */
package com.quarara.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AuctionServer {

	/** An uploaded photo: the server keeps its id, file name and size; the image itself is drawn when asked for. */
	public static class Photo {
		public final int id;
		public final String fileName;
		public final int size;

		Photo(int id, String fileName, int size) {
			this.id = id;
			this.fileName = fileName;
			this.size = size;
		}
	}

	static class Inventory {
		final int id;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final List<Photo> photos = new ArrayList<Photo>();

		Inventory(int id) {
			this.id = id;
		}

		String get(String key) {
			String value = fields.get(key);
			return value == null ? "" : value;
		}
	}

	static class Invoice {
		int id, inventoryId;
		double amount;
		boolean paid;
	}

	// the HttpServers of a server started by another class loader (Robolectric sandboxes) is found here and stopped
	private static final String RUNNING = AuctionServer.class.getName() + ".running";
	static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	// integer fields of the app's InventoryData, answered as numbers by the edit call
	private static final Set<String> NUMBERS = Set.of("InventoryID", "Year", "MakeID", "LocationID", "VehicleTypeID",
			"Mileage", "MileageStatusID", "RunsDrivesID", "LossTypeID", "StatusID", "TitleTypeID", "TransmissionID",
			"PrimaryDamageID", "SaleCategoryID", "AuctionTypeID", "SecondaryDamageID", "BuyNow", "ReservePrice", "ACV",
			"RepairCost", "StartingBid", "BuyerTypeValue");
	private static AuctionServer instance;

	private final HttpServer http;
	private final HttpsServer https;
	private JsonObject settings, lookups;
	private final Map<String, JsonArray> tables = new TreeMap<String, JsonArray>();
	private final Map<String, JsonObject> tokens = new TreeMap<String, JsonObject>();
	private final Map<Integer, Inventory> inventories = new TreeMap<Integer, Inventory>();
	private final Map<Integer, Invoice> invoices = new TreeMap<Integer, Invoice>();
	private int nextInventoryId, nextPhotoId, nextInvoiceId, nextCardId;
	private boolean paymentsAccepted;

	private AuctionServer() throws IOException {
		reset();
		// binds where the hosts file (-Djdk.net.hosts.file) points the app's server name: this machine
		InetAddress address = InetAddress.getByName("api.vendor.example");
		http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		// the API only over HTTPS; plain HTTP serves the images
		http.createContext("/Imageviewer.aspx", this::handle);
		https.createContext("/", this::handle);
		for (HttpServer server : List.of(http, https)) {
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "auction-stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
	}

	private static SSLContext tls() throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			char[] password = "stand-in".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static synchronized AuctionServer start() throws IOException {
		if (instance == null) {
			Object other = System.getProperties().get(RUNNING);
			if (other instanceof List) {
				for (Object server : (List<?>) other) {
					((HttpServer) server).stop(0);
				}
			}
			instance = new AuctionServer();
			System.getProperties().put(RUNNING, List.of(instance.http, instance.https));
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance.https.stop(0);
			System.getProperties().remove(RUNNING);
			instance = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Auction stand-in server on " + instance.https.getAddress() + " (API) and " + instance.http.getAddress() + " (images)");
	}

	// ---- test hooks and read accessors

	/** Back to the data files: their sellers, lookups and inventories; no tokens, invoices or payments. */
	public synchronized void reset() throws IOException {
		settings = JsonParser.parseString(read("settings.json")).getAsJsonObject();
		lookups = JsonParser.parseString(read("lookups.json")).getAsJsonObject();
		JsonObject set = lookups.getAsJsonObject("LookupDataSet");
		for (JsonElement index : set.getAsJsonArray("Table" + (set.size() - 1))) {
			int idd = index.getAsJsonObject().get("Idd").getAsInt();
			tables.put(index.getAsJsonObject().get("Descr").getAsString(), set.getAsJsonArray(idd == 1 ? "Table" : "Table" + (idd - 1)));
		}
		tokens.clear();
		inventories.clear();
		invoices.clear();
		paymentsAccepted = false;
		nextPhotoId = 5001;
		nextInvoiceId = 7001;
		nextCardId = 901;
		Scanner lines = new Scanner(read("inventories.tsv"));
		String[] columns = lines.nextLine().split("\t");
		while (lines.hasNextLine()) {
			String[] values = lines.nextLine().split("\t", -1);
			Inventory inv = new Inventory(Integer.parseInt(values[0]));
			for (int i = 1; i < columns.length; i++) {
				inv.fields.put(columns[i], values[i]);
			}
			String end = inv.fields.remove("EndAuctionDate");
			if (end.startsWith("+")) {
				long minutes = Long.parseLong(end.substring(1, end.length() - 1)) * (end.endsWith("h") ? 60 : 1);
				end = format(new Date(System.currentTimeMillis() + minutes * 60000));
			}
			inv.fields.put("EndAuctionDate", end);
			inv.fields.put("DateTimeIn", format(new Date()));
			for (int n = 1, count = Integer.parseInt(inv.fields.remove("Photos")); n <= count; n++) {
				inv.photos.add(new Photo(nextPhotoId++, "photo" + n + ".jpg", 0));
			}
			inventories.put(inv.id, inv);
		}
		nextInventoryId = ((TreeMap<Integer, Inventory>) inventories).lastKey() + 1;
	}

	/** Sends every token issued so far out of date: the next request with one answers isTokenValid false. */
	public synchronized void expireTokens() {
		tokens.clear();
	}

	/** The billing stand-in declines every payment unless a test sets it to accept. */
	public synchronized void setPaymentsAccepted(boolean accepted) {
		paymentsAccepted = accepted;
	}

	/** The stored fields of an inventory (as the add call named them, with StatusID, SellerID, DisclosureReportXml...), or null. */
	public synchronized Map<String, String> inventory(int id) {
		Inventory inv = inventories.get(id);
		return inv == null ? null : new LinkedHashMap<String, String>(inv.fields);
	}

	public synchronized List<Photo> photos(int inventoryId) {
		Inventory inv = inventories.get(inventoryId);
		return inv == null ? new ArrayList<Photo>() : new ArrayList<Photo>(inv.photos);
	}

	/** The ids of a seller's inventories in a status, in the order of the list (newest first). */
	public synchronized List<Integer> inventoryIds(int sellerId, int statusId) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Inventory inv : inventories.values()) {
			if (inv.get("SellerID").equals("" + sellerId) && inv.get("StatusID").equals("" + statusId)) {
				ids.add(0, inv.id);
			}
		}
		return ids;
	}

	// ---- requests

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, List<String>> form = parse(ex);
			String path = ex.getRequestURI().getPath();
			if (path.equalsIgnoreCase("/Imageviewer.aspx")) {
				image(ex, form);
				return;
			}
			JsonObject out;
			synchronized (this) {
				out = answer(ex, path, form);
			}
			int code = out.has("status") ? out.remove("status").getAsInt() : 200;
			send(ex, code, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JsonObject answer(HttpExchange ex, String path, Map<String, List<String>> form) throws Exception {
		if (!settings.get("ApiAuthKey").getAsString().equals(ex.getRequestHeaders().getFirst("X-ApiAuthKey"))) {
			JsonObject out = fail("Invalid X-ApiAuthKey");
			out.addProperty("status", 401);
			return out;
		}
		if (path.equals("/api/Login")) {
			return login(form);
		}
		JsonObject seller = tokens.get(get(form, "Token"));
		if (seller == null) {
			JsonObject out = fail("The token is not valid");
			out.addProperty("isTokenValid", false);
			return out;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		switch (path) {
			case "/api/Lookups":
				JsonObject out = lookups.deepCopy();
				out.addProperty("isSuccess", true);
				out.addProperty("isTokenValid", true);
				return out;
			case "/api/InventoryList":
				return list(form, seller, host);
			case "/api/Inventory":
				return details(own(seller, get(form, "InventoryID")), host);
			case "/api/InventoryScan":
				return scan(get(form, "ScanText").trim(), seller, host);
			case "/api/InventoryToEdit":
				return toEdit(own(seller, get(form, "InventoryID")));
			case "/api/InventoryAddUpdate":
				return addUpdate(form, seller);
			case "/api/DisclosureReport":
				return disclosure(form, seller);
			case "/api/UploadInventoryImage":
				return upload(form, seller, host);
			case "/api/OrderImages":
				return order(form, seller);
			case "/api/DeleteImage":
				return deleteImage(form, seller);
			case "/api/InventoryDeactivate":
				return deactivate(form, seller);
			case "/api/InventoryActivate":
				return activate(form, seller);
			case "/api/GetSaveCard":
				JsonObject cards = ok();
				cards.add("SaveCardData", seller.getAsJsonArray("SavedCards").deepCopy());
				return cards;
			case "/api/ProcessPayment":
				return pay(form, seller);
			default:
				JsonObject unknown = fail("Unknown path " + path);
				unknown.addProperty("status", 404);
				return unknown;
		}
	}

	private JsonObject login(Map<String, List<String>> form) {
		for (JsonElement element : settings.getAsJsonArray("Sellers")) {
			JsonObject seller = element.getAsJsonObject();
			if (seller.get("Email").getAsString().equalsIgnoreCase(get(form, "email"))
					&& seller.get("Password").getAsString().equals(get(form, "password"))) {
				String token = UUID.randomUUID().toString();
				tokens.put(token, seller);
				JsonObject out = ok();
				out.addProperty("Token", token);
				for (String key : new String[] { "FirstName", "LastName", "CompanyName", "SellerID", "AuctionWebSiteURL",
						"AuctionHouseID", "WebsiteID", "CurrencyCode", "CurrencySign", "IsInsuranceSeller", "IsDonationSeller" }) {
					out.add(key, seller.get(key));
				}
				return out;
			}
		}
		return fail("Incorrect e-mail or password");
	}

	private JsonObject list(Map<String, List<String>> form, JsonObject seller, String host) {
		List<Inventory> found = new ArrayList<Inventory>();
		for (Inventory inv : inventories.values()) {
			if (isOwn(seller, inv) && matches(form, "StatusID", inv) && matches(form, "LocationID", inv)) {
				found.add(inv);
			}
		}
		Comparator<Inventory> newest = Comparator.comparingInt(inv -> -inv.id);
		switch (get(form, "SortOrderID")) {
			case "101":
				found.sort(newest.reversed());
				break;
			case "102":
				found.sort(Comparator.comparing((Inventory inv) -> -number(inv.get("Year"))).thenComparing(newest));
				break;
			case "103":
				found.sort(Comparator.comparing((Inventory inv) -> lookup("Make", "1.MakeID", inv.get("MakeID"), "2.Make"))
						.thenComparing(newest));
				break;
			default:
				found.sort(newest);
		}
		int perPage = Math.max(1, number(get(form, "RecordsPerPage")));
		int page = Math.max(1, number(get(form, "Page")));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * perPage; i < Math.min(page * perPage, found.size()); i++) {
			rows.add(listRow(found.get(i), i + 1, seller, host));
		}
		JsonObject out = ok();
		out.addProperty("TotalPages", (found.size() + perPage - 1) / perPage);
		out.add("Inventories", rows);
		return out;
	}

	private boolean matches(Map<String, List<String>> form, String key, Inventory inv) {
		return get(form, key).isEmpty() || get(form, key).equals(inv.get(key));
	}

	private JsonObject listRow(Inventory inv, int n, JsonObject seller, String host) {
		JsonObject o = new JsonObject();
		o.addProperty("id", n);
		o.addProperty("InventoryID", inv.id);
		o.addProperty("Year", number(inv.get("Year")));
		o.addProperty("Make", lookup("Make", "1.MakeID", inv.get("MakeID"), "2.Make"));
		o.addProperty("Model", inv.get("Model"));
		o.addProperty("Trim", inv.get("Trim"));
		o.addProperty("Lot", inv.get("Lot"));
		o.addProperty("FuelType", inv.get("Fuel"));
		o.addProperty("TitleType", lookup("Title", "1.TitleTypeID", inv.get("TitleTypeID"), "2.TitleTypeDescription"));
		o.addProperty("TitleState", inv.get("TitleState"));
		o.addProperty("Mileage", inv.get("Mileage"));
		o.addProperty("MileageStatus", lookup("MileageStatus", "1.MileageStatusID", inv.get("MileageStatusID"), "2.MileageStatusDescription"));
		o.addProperty("TopOffer", number(inv.get("TopOffer")));
		o.addProperty("VIN", inv.get("VIN"));
		o.addProperty("EndAuctionDate", inv.get("EndAuctionDate"));
		o.addProperty("InventoryPicturesID", inv.photos.isEmpty() ? 0 : inv.photos.get(0).id);
		o.addProperty("Yard", lookup("Location", "1.LocationID", inv.get("LocationID"), "2.Location"));
		o.addProperty("YardCity", lookup("Location", "1.LocationID", inv.get("LocationID"), "3.City"));
		o.addProperty("YardState", lookup("Location", "1.LocationID", inv.get("LocationID"), "5.State"));
		o.addProperty("CurrencyCode", seller.get("CurrencyCode").getAsString());
		o.addProperty("CurrencySign", seller.get("CurrencySign").getAsString());
		o.addProperty("IsFeatured", String.valueOf("true".equals(inv.get("IsFeatured"))));
		o.addProperty("VehicleType", lookup("VehicleType", "1.VehicleTypeID", inv.get("VehicleTypeID"), "2.VehicleType"));
		o.addProperty("RunsDrives", lookup("RunsDrives", "1.RunsDrivesID", inv.get("RunsDrivesID"), "2.RunsDrives"));
		o.addProperty("IsBuyNow", number(inv.get("BuyNow")) > 0 ? 1 : 0);
		o.addProperty("BuyNow", number(inv.get("BuyNow")));
		o.addProperty("CustomerID", seller.get("SellerID").getAsInt());
		o.addProperty("CountryCode", seller.get("CountryCode").getAsString());
		o.addProperty("Seller", seller.get("CompanyName").getAsString());
		o.addProperty("LastName", seller.get("LastName").getAsString());
		o.addProperty("FirstName", seller.get("FirstName").getAsString());
		o.addProperty("Status", lookup("Status", "1.StatusID", inv.get("StatusID"), "2.Status"));
		o.addProperty("URL_Thumbnail", inv.photos.isEmpty() ? "" : imageUrl(host, inv.photos.get(0), true));
		return o;
	}

	private JsonObject details(Inventory inv, String host) {
		JsonObject out = ok();
		JsonArray rows = new JsonArray();
		if (inv != null) {
			rows.add(detailRow(inv, host));
		}
		out.add("Inventories", rows);
		return out;
	}

	private JsonObject detailRow(Inventory inv, String host) {
		JsonObject o = new JsonObject();
		JsonArray images = new JsonArray();
		for (Photo photo : inv.photos) {
			images.add(imageRow(inv, photo, host));
		}
		o.add("InventoryImages", images);
		o.addProperty("ID", inv.id);
		o.addProperty("VIN", inv.get("VIN"));
		o.addProperty("Year", inv.get("Year"));
		o.addProperty("MakeID", inv.get("MakeID"));
		o.addProperty("Make", lookup("Make", "1.MakeID", inv.get("MakeID"), "2.Make"));
		o.addProperty("Model", inv.get("Model"));
		o.addProperty("Mileage", number(inv.get("Mileage")));
		o.addProperty("MileageStatusID", number(inv.get("MileageStatusID")));
		o.addProperty("MileageType", inv.get("MileageType"));
		o.addProperty("Trim", inv.get("Trim"));
		o.addProperty("Lot", inv.get("Lot"));
		o.addProperty("FuelType", inv.get("Fuel"));
		o.addProperty("InventoryPictureID", inv.photos.isEmpty() ? 0 : inv.photos.get(0).id);
		o.addProperty("URL_Image", inv.photos.isEmpty() ? "" : imageUrl(host, inv.photos.get(0), false));
		o.addProperty("URL_ImageThumb", inv.photos.isEmpty() ? "" : imageUrl(host, inv.photos.get(0), true));
		o.addProperty("statusID", inv.get("StatusID"));
		o.addProperty("EndAuctionDate", inv.get("EndAuctionDate"));
		o.addProperty("DateTimeIn", inv.get("DateTimeIn"));
		o.addProperty("LocationID", inv.get("LocationID"));
		o.addProperty("Engine", inv.get("Engine"));
		o.addProperty("Drive", inv.get("Drive"));
		o.addProperty("BodyStyle", inv.get("BodyStyle"));
		o.addProperty("PrimaryDamangeID", number(inv.get("PrimaryDamageID")));
		o.addProperty("TitleState", inv.get("TitleState"));
		o.addProperty("TitleTypeID", inv.get("TitleTypeID"));
		return o;
	}

	private JsonObject imageRow(Inventory inv, Photo photo, String host) {
		JsonObject o = new JsonObject();
		o.addProperty("InventoryPictureID", photo.id);
		o.addProperty("InventoryID", inv.id);
		o.addProperty("URL_Image", imageUrl(host, photo, false));
		o.addProperty("URL_ImageThumb", imageUrl(host, photo, true));
		o.addProperty("PictureNumber", inv.photos.indexOf(photo) + 1);
		return o;
	}

	private String imageUrl(String host, Photo photo, boolean thumb) {
		return "http://" + host + "/Imageviewer.aspx?pid=" + photo.id + (thumb ? "&TM=1&T=96" : "&TM=0&T=640");
	}

	// a VIN or an inventory id of the seller; a 17-character VIN not on file answers what the VIN itself tells
	private JsonObject scan(String text, JsonObject seller, String host) {
		JsonObject out = ok();
		JsonArray rows = new JsonArray();
		for (Inventory inv : inventories.values()) {
			if (isOwn(seller, inv) && (inv.get("VIN").equalsIgnoreCase(text) || String.valueOf(inv.id).equals(text))) {
				rows.add(detailRow(inv, host));
			}
		}
		if (rows.size() == 0 && text.matches("[A-HJ-NPR-Za-hj-npr-z0-9]{17}")) {
			Inventory decoded = new Inventory(0);
			String vin = text.toUpperCase();
			decoded.fields.put("VIN", vin);
			JsonElement make = settings.getAsJsonObject("VinWmi").get(vin.substring(0, 3));
			if (make != null) {
				decoded.fields.put("MakeID", lookup("Make", "2.Make", make.getAsString(), "1.MakeID"));
			}
			int year = settings.get("VinFirstYear").getAsInt() + settings.get("VinYearCodes").getAsString().indexOf(vin.charAt(9));
			if (year >= settings.get("VinFirstYear").getAsInt()) {
				while (year + 30 <= Calendar.getInstance().get(Calendar.YEAR) + 1) {
					year += 30;
				}
				decoded.fields.put("Year", "" + year);
			}
			rows.add(detailRow(decoded, host));
		}
		out.add("Inventories", rows);
		return out;
	}

	private JsonObject toEdit(Inventory inv) {
		if (inv == null) {
			return fail("Inventory not found");
		}
		JsonObject data = new JsonObject();
		data.addProperty("InventoryID", inv.id);
		for (Map.Entry<String, String> field : inv.fields.entrySet()) {
			if (!NUMBERS.contains(field.getKey())) {
				data.addProperty(field.getKey(), field.getValue());
			} else if (field.getValue().matches("-?\\d{1,9}")) {
				data.addProperty(field.getKey(), Integer.parseInt(field.getValue()));
			}
		}
		JsonObject out = ok();
		out.add("InventoryData", data);
		return out;
	}

	private JsonObject addUpdate(Map<String, List<String>> form, JsonObject seller) {
		if (get(form, "VIN").trim().isEmpty() || !get(form, "Year").matches("\\d{4}")) {
			return fail("VIN and Year are required");
		}
		Inventory inv;
		if (number(get(form, "InventoryID")) == 0) {
			inv = new Inventory(nextInventoryId++);
			inv.fields.put("SellerID", seller.get("SellerID").getAsString());
			inv.fields.put("StatusID", "7");
			inv.fields.put("DateTimeIn", format(new Date()));
			inventories.put(inv.id, inv);
		} else if ((inv = own(seller, get(form, "InventoryID"))) == null) {
			return fail("Inventory not found");
		}
		for (String key : form.keySet()) {
			if (!key.equalsIgnoreCase("Token") && !key.equalsIgnoreCase("InventoryID") && !key.toLowerCase().startsWith("nonce")) {
				inv.fields.put(key, get(form, key));
			}
		}
		JsonObject out = ok();
		out.addProperty("InventoryID", inv.id);
		return out;
	}

	private JsonObject disclosure(Map<String, List<String>> form, JsonObject seller) {
		Inventory inv = own(seller, get(form, "InventoryID"));
		if (inv == null) {
			return fail("Inventory not found");
		}
		inv.fields.put("DisclosureReportXml", get(form, "Xml"));
		return ok();
	}

	private JsonObject upload(Map<String, List<String>> form, JsonObject seller, String host) {
		Inventory inv = own(seller, get(form, "InventoryID"));
		if (inv == null) {
			return fail("Inventory not found");
		}
		if (!form.containsKey("\0file")) {
			return fail("No image in the request");
		}
		if (inv.photos.size() >= 20) {
			return fail("An inventory holds at most 20 photos");
		}
		Photo photo = new Photo(nextPhotoId++, get(form, "\0name"), number(get(form, "\0file")));
		inv.photos.add(photo);
		JsonObject out = imageRow(inv, photo, host);
		out.addProperty("isSuccess", true);
		out.addProperty("isTokenValid", true);
		return out;
	}

	private JsonObject order(Map<String, List<String>> form, JsonObject seller) {
		Inventory inv = own(seller, get(form, "InventoryID"));
		if (inv == null) {
			return fail("Inventory not found");
		}
		List<Photo> ordered = new ArrayList<Photo>();
		for (String id : form.getOrDefault("PIDList", List.of())) {
			Photo photo = photo(inv, id);
			if (photo == null) {
				return fail("Picture " + id + " is not one of the inventory's");
			}
			ordered.add(photo);
		}
		inv.photos.removeAll(ordered);
		ordered.addAll(inv.photos);
		inv.photos.clear();
		inv.photos.addAll(ordered);
		return ok();
	}

	private JsonObject deleteImage(Map<String, List<String>> form, JsonObject seller) {
		Inventory inv = own(seller, get(form, "InventoryID"));
		Photo photo = inv == null ? null : photo(inv, get(form, "InventoryPictureID"));
		if (photo == null) {
			return fail("Picture not found");
		}
		inv.photos.remove(photo);
		return ok();
	}

	private Photo photo(Inventory inv, String id) {
		for (Photo photo : inv.photos) {
			if (String.valueOf(photo.id).equals(id)) {
				return photo;
			}
		}
		return null;
	}

	private JsonObject deactivate(Map<String, List<String>> form, JsonObject seller) {
		List<Inventory> found = new ArrayList<Inventory>();
		for (String id : form.getOrDefault("InventoryIDs", List.of())) {
			Inventory inv = own(seller, id);
			if (inv == null || !inv.get("StatusID").equals("1")) {
				return fail("Inventory " + id + " is not an active inventory");
			}
			found.add(inv);
		}
		for (Inventory inv : found) {
			inv.fields.put("StatusID", "3");
		}
		return found.isEmpty() ? fail("No inventory given") : ok();
	}

	// one listing fee per inventory: invoiced on the first activation, due until paid; once paid the inventory goes to auction
	private JsonObject activate(Map<String, List<String>> form, JsonObject seller) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		Date start = format.parse(get(form, "StartAuctionDate"));
		Date end = format.parse(get(form, "EndAuctionDate"));
		if (!end.after(start) || end.before(new Date())) {
			return fail("The auction must end after it starts, and in the future");
		}
		if (lookup("AuctionType", "1.AuctionTypeID", get(form, "AuctionTypeID"), "2.AuctionType").isEmpty()) {
			return fail("Unknown auction type");
		}
		JsonArray table = new JsonArray();
		for (String id : form.getOrDefault("InventoryIDs", List.of())) {
			Inventory inv = own(seller, id);
			JsonObject row = new JsonObject();
			row.addProperty("InventoryID", number(id));
			if (inv == null) {
				row.addProperty("Item", "");
				row.addProperty("IsNotPrepaid", 2);
				row.addProperty("ErrorMsg", "Inventory not found");
				row.addProperty("TotalDue", 0.0);
				row.addProperty("InvoiceID", 0);
				table.add(row);
				continue;
			}
			Invoice invoice = null;
			for (Invoice each : invoices.values()) {
				if (each.inventoryId == inv.id) {
					invoice = each;
				}
			}
			if (invoice == null) {
				invoice = new Invoice();
				invoice.id = nextInvoiceId++;
				invoice.inventoryId = inv.id;
				invoice.amount = seller.get("ListingFee").getAsDouble();
				invoice.paid = invoice.amount == 0;
				invoices.put(invoice.id, invoice);
			}
			if (invoice.paid) {
				inv.fields.put("StatusID", "1");
				inv.fields.put("AuctionTypeID", get(form, "AuctionTypeID"));
				inv.fields.put("StartAuctionDate", format(start));
				inv.fields.put("EndAuctionDate", format(end));
			}
			row.addProperty("Item", "Listing fee: " + inv.get("Year") + " "
					+ lookup("Make", "1.MakeID", inv.get("MakeID"), "2.Make") + " " + inv.get("Model"));
			row.addProperty("IsNotPrepaid", invoice.paid ? 0 : 1);
			row.addProperty("ErrorMsg", invoice.paid ? "Activated" : "Listing fee due");
			row.addProperty("TotalDue", invoice.paid ? 0.0 : invoice.amount);
			row.addProperty("InvoiceID", invoice.id);
			table.add(row);
		}
		JsonObject out = ok();
		out.add("InvoiceTable", table);
		return out;
	}

	// the billing stand-in: checks the invoices and the card, then declines unless a test set it to accept
	private JsonObject pay(Map<String, List<String>> form, JsonObject seller) {
		List<Invoice> due = new ArrayList<Invoice>();
		double total = 0;
		Matcher m = Pattern.compile("<InvoiceID>(\\d+)</InvoiceID>").matcher(get(form, "InvoicesXML"));
		while (m.find()) {
			Invoice invoice = invoices.get(Integer.parseInt(m.group(1)));
			if (invoice != null && !invoice.paid && isOwn(seller, inventories.get(invoice.inventoryId))) {
				due.add(invoice);
				total += invoice.amount;
			}
		}
		if (due.isEmpty()) {
			return fail("There is no invoice to pay");
		}
		if (!get(form, "amount").matches("[\\d.]+") || Double.parseDouble(get(form, "amount")) < total - 0.005) {
			return fail("The amount does not cover the invoices: " + total);
		}
		JsonObject card = null;
		for (JsonElement each : seller.getAsJsonArray("SavedCards")) {
			if (each.getAsJsonObject().get("CreditCardID").getAsString().equals(get(form, "saveCardID"))) {
				card = each.getAsJsonObject();
			}
		}
		String number = get(form, "creditCardNumber");
		if (card == null && !get(form, "saveCardID").isEmpty()) {
			return fail("Unknown saved card");
		}
		if (card == null && !number.matches("\\d{13,19}")) {
			return fail("The card number is not valid");
		}
		if (!paymentsAccepted) {
			return fail("The payment was declined by the card issuer");
		}
		for (Invoice invoice : due) {
			invoice.paid = true;
		}
		if (card == null && get(form, "saveThisCard").equals("true")) {
			card = new JsonObject();
			card.addProperty("CreditCardID", nextCardId++);
			card.addProperty("CardNumber", get(form, "cardType") + " ************" + number.substring(number.length() - 4));
			card.addProperty("DateExpire", get(form, "expMonth") + "/" + get(form, "expYear"));
			card.addProperty("FirstName", get(form, "fName"));
			card.addProperty("LastName", get(form, "lName"));
			card.addProperty("Address", get(form, "address"));
			card.addProperty("City", get(form, "city"));
			card.addProperty("State", get(form, "State"));
			card.addProperty("ZipCode", get(form, "zip"));
			card.addProperty("CountryCode", get(form, "CountryCode"));
			card.addProperty("IsActive", true);
			seller.getAsJsonArray("SavedCards").add(card);
		}
		return ok();
	}

	// ---- images: a generated PNG, T pixels wide, its colour taken from the picture (or the website's logo)

	private void image(HttpExchange ex, Map<String, List<String>> query) throws IOException {
		int seed = -1;
		synchronized (this) {
			for (Inventory inv : inventories.values()) {
				if (photo(inv, get(query, "pid")) != null) {
					seed = number(get(query, "pid"));
				}
			}
			for (JsonElement seller : settings.getAsJsonArray("Sellers")) {
				if (seller.getAsJsonObject().get("WebsiteID").getAsString().equals(get(query, "wsid"))) {
					seed = number(get(query, "wsid"));
				}
			}
		}
		if (seed < 0) {
			send(ex, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// a seller's logo (no T) is drawn at 320 px: a few KB, as the profile's cache size counts them
		int size = Math.min(1024, Math.max(8, get(query, "T").isEmpty() ? 320 : number(get(query, "T"))));
		BufferedImage image = new BufferedImage(size, size * 3 / 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, (x + y) % 24 < 3 ? 0xFFFFFF : (int) (seed * 2654435761L) & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	// ---- helpers

	/** Query and body fields by name (form, JSON or multipart; a JSON array gives one value per element); "\0file" and "\0name" hold an uploaded file's size and name. */
	private static Map<String, List<String>> parse(HttpExchange ex) throws IOException {
		Map<String, List<String>> form = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		addForm(form, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.contains("json")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
				for (JsonElement value : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : List.of(e.getValue())) {
					if (!value.isJsonNull()) {
						add(form, e.getKey(), value.getAsString());
					}
				}
			}
		} else if (type.startsWith("multipart/")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
				if (split < 0 || !name.find()) {
					continue;
				}
				String value = part.substring(split + 4, part.length() - 2);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
				if (file.find()) {
					add(form, "\0name", file.group(1));
					add(form, "\0file", "" + value.length());
				} else {
					add(form, name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		} else if (type.startsWith("image/")) {
			add(form, "\0name", "image");
			add(form, "\0file", "" + body.length);
		} else {
			addForm(form, new String(body, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void addForm(Map<String, List<String>> form, String encoded) {
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				add(form, URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
	}

	private static void add(Map<String, List<String>> form, String key, String value) {
		form.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
	}

	private static String get(Map<String, List<String>> form, String key) {
		List<String> values = form.get(key);
		return values == null ? "" : values.get(0);
	}

	private static int number(String value) {
		return value.matches("-?\\d{1,9}") ? Integer.parseInt(value) : 0;
	}

	private static synchronized String format(Date date) {
		return ISO.format(date);
	}

	private boolean isOwn(JsonObject seller, Inventory inv) {
		return inv != null && inv.get("SellerID").equals(seller.get("SellerID").getAsString());
	}

	private Inventory own(JsonObject seller, String id) {
		Inventory inv = inventories.get(number(id));
		return isOwn(seller, inv) ? inv : null;
	}

	// the value column of the lookup row whose key column holds the given value, or ""
	private String lookup(String descr, String keyColumn, String key, String valueColumn) {
		for (JsonElement row : tables.get(descr)) {
			JsonObject o = row.getAsJsonObject();
			if (o.get(keyColumn).getAsString().equals(key)) {
				return o.get(valueColumn).getAsString();
			}
		}
		return "";
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", true);
		o.addProperty("isTokenValid", true);
		return o;
	}

	private static JsonObject fail(String error) {
		JsonObject o = new JsonObject();
		o.addProperty("isSuccess", false);
		o.addProperty("error", error);
		return o;
	}

	private static String read(String name) throws IOException {
		try (InputStream in = AuctionServer.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}
