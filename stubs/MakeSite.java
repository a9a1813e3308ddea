// Stand-in tool (not part of the program): builds the download site that stubs/server.py serves.
// The modules are made from the small text sources of stubs/site-src with the program's own module
// maker (makedb.MyMakeDb), zipped, and listed in stubs/site/modules.xml in the catalogue format of
// module.MyModule.toXml, with a small picture of each module and the price of the shareware one
// (module.MyModulePrice.toXml). A dictionary with a <code>-etymology.txt beside its source is an
// etymological one (see addEtymology). Run after `mvn compile`:
//   java -cp target/classes:<dependencies> stubs/MakeSite.java [base address, default http://127.0.0.1:8765]
import com.zalmelin.db.MyDbFile;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.module.MyModule;
import com.zalmelin.module.MyModulePrice;
import com.zalmelin.module.MyModulePriceBuy;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class MakeSite {
	public static void main(String[] args) throws Exception {
		String base = args.length > 0 ? args[0] : "http://127.0.0.1:8765";
		AppUtil.settings = new MyProperties(false);
		MyBookUtil.resetCaches();
		File src = new File("stubs/site-src");
		File site = new File("stubs/site");
		StringBuilder prices = new StringBuilder();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<source name=\"stand-in\">\n");
		// code, title, language, kind, source file, source format, shareware type (null: free)
		Object[][] modules = {
			{"KJVS", "King James Version with Strong numbers", "en", MyMakeDb.BIBLE_FORMAT, "KJVS.txt", 5, null},
			{"TRGS", "Greek New Testament (Textus Receptus) with Strong numbers", "grc", MyMakeDb.BIBLE_FORMAT, "TRGS.txt", 5, null},
			{"EASTON", "Easton's Bible Dictionary", "en", MyMakeDb.DICTIONARY_FORMAT, "EASTON.txt", 111, null},
			{"STRONGD", "Strong's dictionary", "en", MyMakeDb.DICTIONARY_FORMAT, "STRONGD.txt", 111, "STRONG"}};
		for (Object[] m : modules) {
			File work = Files.createTempDirectory("site").toFile();
			File source = new File(work, (String) m[4]);
			Files.copy(new File(src, (String) m[4]).toPath(), source.toPath());
			HashMap<String, Object> options = new HashMap<String, Object>();
			options.put((Integer) m[3] == MyMakeDb.BIBLE_FORMAT ? "BIBLE_TYPE" : "DICT_TYPE", m[0]);
			options.put("MODULE_NAME", m[1]);
			options.put("LANGUAGE", m[2]);
			File etymology = new File(src, m[0] + "-etymology.txt");
			if (etymology.exists()) options.put("ISETYMOLOGYEXIST", "Y");
			MyMakeDb maker = new MyMakeDb();
			if (!maker.makeDatabase((Integer) m[3], source.getPath(), (Integer) m[5], "UTF-8", options)) {
				throw new IllegalStateException("module not made: " + m[0]);
			}
			File module = new File(maker.outputPath);
			if (etymology.exists()) module = addEtymology(module, etymology);
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(site, m[0] + ".zip")))) {
				zip.putNextEntry(new ZipEntry(module.getName()));
				zip.write(Files.readAllBytes(module.toPath()));
				zip.closeEntry();
			}
			MyModule entry = new MyModule((String) m[0]);
			entry.title = (String) m[1];
			entry.languageCode = (String) m[2];
			entry.bible = (Integer) m[3] == MyMakeDb.BIBLE_FORMAT;
			entry.dictionary = !entry.bible;
			entry.fileUrl = base + "/" + m[0] + ".zip";
			entry.description = entry.title;
			entry.smallImageUrl = base + "/" + m[0] + "_small.png";
			entry.largeImageUrl = base + "/" + m[0] + "_large.png";
			writeImage(new File(site, m[0] + "_small.png"), 48, entry.bible ? Color.BLUE : Color.GREEN);
			writeImage(new File(site, m[0] + "_large.png"), 250, entry.bible ? Color.BLUE : Color.GREEN);
			if (m[6] != null) {
				entry.free = false;
				entry.sharewareType = (String) m[6];
				entry.priceCode = "P" + m[6];
				MyModulePrice price = new MyModulePrice();
				price.priceCode = entry.priceCode;
				price.title = entry.title;
				price.htmlDescription = entry.title;
				price.sharewareTypes.add(m[6]);
				MyModulePriceBuy buy = new MyModulePriceBuy(price);
				buy.price = 9.9f;
				buy.currency = "EUR";
				buy.buyType = "PayPal";
				buy.buy = base + "/pay.html?email=[EMAIL]&amp;name=[FULLNAME]";
				price.buys.add(buy);
				prices.append(price.toXml()).append('\n');
			}
			xml.append(MyModule.toXml(entry, true)).append('\n');
		}
		xml.append(prices);
		xml.append("</source>\n");
		Files.write(new File(site, "modules.xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		System.out.println("site made in " + site.getPath());
	}

	/**
	 * The module again with the etymology of its entries (MyDictDbFile.lookupWords, findEntries): the
	 * lines "code<TAB>source words<TAB>derived words" ("|"-separated) fill the entry columns
	 * LOOKUP_WORDS and ENTRIES.
	 */
	private static File addEtymology(File module, File etymology) throws Exception {
		MyDictDbFile db = new MyDictDbFile(module.getPath());
		MyDataStore entries = db.mainStore;
		int lookup = entries.addColumn("LOOKUP_WORDS", "LOOKUP_WORDS", String.class, Integer.valueOf(12), Integer.valueOf(40));
		int derived = entries.addColumn("ENTRIES", "ENTRIES", String.class, Integer.valueOf(12), Integer.valueOf(40));
		for (String line : Files.readAllLines(etymology.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			int row = db.findWord(f[0], true, true);
			if (row == -1) throw new IllegalStateException("no entry " + f[0] + " in " + module.getName());
			entries.setValue(f[1], row, lookup);
			entries.setValue(f.length > 2 ? f[2] : "", row, derived);
		}
		MyVector stores = new MyVector();
		stores.add(db.infoStore);
		stores.add(entries);
		stores.add(db.wordStore);
		File out = new File(Files.createTempDirectory("site").toFile(), module.getName());
		MyDbFile.saveStores(stores, out.getPath());
		db.close();
		return out;
	}

	private static void writeImage(File file, int size, Color color) throws Exception {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, size, size);
		g.dispose();
		ImageIO.write(image, "png", file);
	}
}
