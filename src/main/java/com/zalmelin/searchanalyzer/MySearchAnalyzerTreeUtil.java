/*
 * Builds and queries the nodes of a search-result analyzer tree, where each node is a
 * MySearchAnalyzerIconData kept in iconDataList. createIconData makes a child node from a parent
 * node and one grouping key: it sets the field that belongs to the level label and takes hit
 * counts from the sub-result's childMap. collectMatches turns the nodes that match a given node
 * into a MySearchDataStore of verse references. expandStems, reached through rebuild, shortens
 * placeholder stems using wordSet, and collectSuffixes merges the four suffix tables into one list
 * without duplicates. rebuild needs iconDataList and wordSet to be set first, and stem expansion
 * runs only while options holds "STEM".
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.search.MySearching;
import com.zalmelin.util.MyHashSet;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

public class MySearchAnalyzerTreeUtil 
 {
	/**
	 * First of the four tables that collectSuffixes merges, in the order base, case, plural,
	 * extra. Entries repeat within and across the tables (for example "ed" and "ét"), and the
	 * merge keeps only the first occurrence, so the order here decides which position survives.
	 */
	private static String[]
	 baseSuffixes=
	 new String[]{
		"ba","be","ban","ben","nál","nél","a","át","tól","től",
		"ra","re","nak","nek","e","itól","itől","ira","ire","inak",
		"inek","ie","hoz","hez","höz","ról","ről","tól","től","ból",
		"ből","on","en","ön","al","ihoz","ihez","ihöz","iról","iről",
		"itól","itől","iból","iből","in","ival","imhoz","imhez","imhöz","imról",
		"imről","imtól","imtől","imból","imből","imon","imen","imön","immal","i",
		"ivá","ából","jából","té","ét","val","bal","cal","dal","fal",
		"gal","hal","jal","kal","lal","mal","nal","pal","ral","sal",
		"tal","szal","zal","vel","bel","cel","del","fel","gel","hel",
		"jel","kel","lel","mel","nel","pel","rel","sel","tel","szel",
		"zel","ival","ai","aival","beli","ű","ás","ásból","ástól","ásnak",
		"ásba","ásban","ásról","ásra","áshoz","ásán","ásért","ásig","és","ésből",
		"éstől","ésnek","ésbe","ésben","ésről","ésre","éshez","ésen","ésért","ésig",
		"át","ából","ától","ának","ába","ában","áról","ára","ához","án",
		"áért","áig","ság","ség","ságot","séget","ot","et","t","eit",
		"eiből","eitől","einek","eibe","eiben","eiről","eire","eihez","ein","eiért",
		"eig","ait","aiból","aitól","ainak","aiba","aiban","airól","aira","aihoz",
		"ain","aiért","aig","eit","eiből","eitől","einek","eibe","eiben","eiről",
		"eire","eihez","ein","eiért","eig","aikat","aikból","aikól","aiknak","aikba",
		"aikban","aikról","aikra","aikhoz","aikon","aikért","aikig","eiket","eikből","eiktől",
		"eiknek","eikbe","eikben","eikről","eikre","eikhez","eiken","eikért","eikig","ed",
		"edet","edből","edtől","eddel","eddé","edről","ednél","edben","edbe","edig",
		"edre","edhez","eden","edért","edig","éből","ért","ám","ád","ája",
		"ánk","átok","ájuk","om","od","ja","unk","tok","juk","em",
		"ed","e","ünk","etek","űk","eim","eid","ei","eiünk","eitek",
		"eik","im","id","i","iünk","itek","ik","é","ét","éből",
		"étől","ének","ébe","ében","éről","ére","éhez","én","éért","éig",
		"ái","áit","áiból","áitól","áinak","áiba","áiban","áiról","áira","áihoz",
		"áin","áiért","áiig","áimat","áinkat","áitokat","áikat","áimra","áidra","áira",
		"áinkra","áitokra","áikra","áid","áidat","áibdól","áidtól","áidnak","áidba","áidban",
		"áidról","áidra","áidhoz","áidon","áidért","áidig","áidat","áidat","áidat","éi",
		"éit","éiból","éitól","éinek","éibe","éiben","éiról","éire","éihez","éin",
		"éiért","éig",
		"am","amat","amból","amtól","amnak","amba","amban","amról","amra","amhoz","amon","amért","amig",
		"em","emet","emből","emtől","emnek","embe","emben","emről","emre","emhez","emen","emért","emig",
		"öm","ömet","ömből","ömtől","ömnek","ömbe","ömben","ömről","ömre","ömhöz","ömön","ömért","ömig",
		"om","omat","omból","omtól","omnak","omba","omban","omról","omra","omhoz","omon","omért","omig",
		"ad","adat","adból","adtól","adnak","adba","adban","adról","adra","adhoz","adon","adért","adig",
		"ed","edet","edből","edtől","ednek","edbe","edben","edről","edre","edhez","eden","edért","edig",
		"od","odat","odból","odtól","odnak","odba","odban","odról","odra","odhoz","odon","odért","odig",
		"e","ét","éből","étől","ének","ébe","ében","éről","ére","éhez","én","éért","éig",
		"a","át","ából","ától","ának","ába","ában","áról","áre","áhez","án","áért","áig",
		"ünk","ünket","ünkből","ünktől","ünknek","ünkbe","ünkben","ünkről","ünkre","ünkhöz","ünkön","ünkért","ünkig",
		"unk","unkat","unkból","unktól","unknak","unkba","unkban","unkról","unkra","unkhoz","unkon","unkért","unkig",
		"etek","eteket","etekből","etektől","eteknek","etekbe","etekben","etekről","etekre","etekhez","eteken","etekért","etekig",
		"otok","otokat","otokból","otoktól","otoknak","otokba","otokban","otokról","otokra","otokhoz","otokon","otokért","otokig",
		"ük","üket","ükből","üktől","üknek","ükbe","ükben","ükről","ükre","ükhöz","ükön","ükért","ükig",
		"uk","ukat","ukból","uktól","uknak","ukba","ukban","ukról","ukra","ukhoz","ukon","ukért","ukig",
		"ök","öket","ökből","öktől","öknek","ökbe","ökben","ökről","ökre","ökhöz","ökön","ökért","ökig",
		"eus","eust","eusból","eustól","eusnak","eusba","eusban","eusról","eusra","eushoz","euson","eusért","eusig",
		"eusok","eusokat","eusokból","eusoktól","eusoknak","eusokba","eusokban","eusokról","eusokra","eusokhoz","eusokon","eusokért","eusokig",
		"it","kor","ig",
		"ja","ját","jából","jától","jának","jába","jában","járól","jára","jához","ján","t",
		"ében","ú","úkat","únak","úba","úban","únál","útól","úról","úra","úhoz","úkon","úval","úból","úért","úig",
		"ek","eket","eknek","ekbe","ekben","eknél","ektől","ekről","ekre","ekhez","eken","ekkel","ekekből","ekért","ekig",
		"k","ket","knek","kbe","kben","knél","ktől","kről","kre","khez","ken","kkel","kekből","kért","kig",
		"ok","okat","oknak","okba","okban","oknál","októl","okról","okra","okhoz","okon","okkal","okért","okig",
		"k","kat","knak","kba","kban","knál","któl","król","kra","khoz","kon","kkal","kért","kig",
		"ak","akat","aknak","akba","akban","aknál","aktól","akról","akra","akhoz","akon","akkal","akért","akig",
		"hessem","hessek","hessed","hesse","hessük","hessünk","hessétek","hessék",
		"hassam","hassak","hassad","hassa","hassuk","hassunk","hassátok","hassák",
		"ul"
		};
	/**
	 * Second table in the merge order; entries that already occur in baseSuffixes, such as "a" or
	 * "t", are dropped from the merged list.
	 */
	private static String[]
	 caseSuffixes=
	 new String[]{
		"tál","ál","é","á","ött","öttek","ott","ot","t","tt",
		"a","nek","ett","ettek","om","ok","ol","od","ja","juk",
		"játok","ják","jok","jök","tam","tad","ta","tuk","tátok","ták",
		"tak","eztem","eztél","zett","eztünk","eztetek","eztek",
		"ottam","ottad","otta","ottuk","ottátok","ották","sa","suk","sátok","sátok",
		"ek","ünk","tek","nek","tem","tél","tünk","tetek","tek","tetem",
		"teted","teti","tetjük","tetitek","tetik","tetek","tetsz","tet","teté","tetünk",
		"tettek","tetnek","tessem","tessed","tesse","tessük","tessétek","tessék","tessél","tessen",
		"tettem","tettél","tett","tetett","tettünk","tettetek","tettek",
		"ettem","ettél","ett","etett","ettünk","ettetek","ettek",
		"attam","attál","atott","attunk","attatok","attak",
		"tattam","tattál","tatott","tattunk","tattatok","tattak",
		"odtam","odtál","odott","odtunk","odtatok","odtak",
		"ettem","ettél","ett","ettetett","ettünk","ettetek","ettek",
		"ottam","ottál","ott","attott","ottunk","ottatok","ottak",
		"tettem","tettél","tettetett","tettünk","tettetek","tettek",
		"tattam","tattál","tatott","tottunk","tottatok","tottak",
		"tattam","tattál","tatott","tattunk","tattatok","tattak",
		"tam","tad","ta","tuk","tátok","ták","tem","ted","te","tük",
		"tétek","ték","anám","anád","aná","anánk","anátok","anák",
		"nám","nád","ná","nánk","nátok","nák","ném","néd","né","nénk",
		"nétek","nék","nék","nál","na","nánk","nátok","nák",
		"tetve","tetvén","kedek","kedel","kedik","kedünk","kedtek","kednek","kedének",
		"kedem","kedsz","ked","kednék","kednél","kedne","kednünk","kednetek","kednének",
		"sz","ek","el","ünk","tek","nek","va","ván","ám","kozva",
		"kozván","kezve","ketvén","kedve","kedvén","ogatva","ogatván","egetve","egetvén","gatva",
		"gatván","getve","getvén","em","ed","i","j","jük","itek","ik",
		"tem","ted","te","tük","tétek","ték","atik","etik","tatik","tetik",
		"taték","tatom","tatsz","tat","tatunk","tattok","tatnak","tatok","tatol","tatik",
		"atott","vevé","vevén",
		"eljem","eljed","elje","eljük","eljétek","eljék","eljek","eljed","eljen",
		"eljünk","eljetek","eljenek",
		"öljem","öljed","ölje","öljük","öljétek","öljék","öljek","öljed","öljen",
		"öljünk","öljetek","öljenek",
		"üljem","üljed","ülje","üljük","üljétek","üljék","üljek","üljed","üljen",
		"üljünk","üljetek","üljenek",
		"odjam","odjad","odja","odjuk","odjatok","odjék","odjon","odjak","odjad","odjon",
		"odjunk","odjatok","odjanak",
		"kodjam","kodjad","kodja","kodjuk","kodjatok","kodjék","kodjon","kodjak","kodjad","kodjon",
		"kodjunk","kodjatok","kodjanak",
		"hetek","hetsz","het","hetünk","hettek","hetnek",
		"hatok","hatsz","hat","hatik","hatunk","hattok","hatnak",
		"hetem","heted","heti","hetjünk","hettitek","hetik",
		"hatom","hatod","hatja","hatjuk","hatjátok","hatják",
		"lek","ezel","ez","ezünk","eztek","eznek","lak",
		"asz","tunk","tatok","tanak","lak","sz","unk","játok","tok","ják",
		"nak","atok","atsz","at","atunk","attok","atnak",
		"anom","anod","ania","anunk","anotok","anuk","aniuk",
		"nom","nod","nia","nunk","notok","nuk","niuk",
		"ogassam","ogassad","ogassa","ogassuk","ogassátok","ogassák",
		"alak","andó","endő","ondő",
		"á","e","ó","nk","ani","ni","ék","jen","jék","vén",
		"d","ve","et","etnie","ám","ád","á","ánk","átok","ák",
		"ának","nak","ém","él","é","énk","étek","ének","nek","at",
		"atott","szem","szel","szik","szünk","edtek","ednek","szed","szi","szi",
		"esszük","eszitek","szik","zem","zek","zed","ze","zük","zétek","zék",
		"sam","sak","sad","sa","suk","sátok","sák","jek","jél","jen",
		"jünk","jetek","jenek","jak","jál","jon","junk","jatok","janak","jem",
		"jek","jed","je","jük","jétek","jék","jam","jak","jad","ja",
		"juk","játek","ják","hessem","hessek","hessed","hesse","hessük","hessünk","hessétek",
		"hessék","hassam","hassak","hassad","hassa","hassuk","hassunk","hassátok","hassák","sem",
		"sek","sed","se","sük","sünk","sétek","sék","sam","sak","sad",
		"sa","suk","sunk","sátok","sák","ssem","ssek","ssed","sse","ssük",
		"ssünk","ssétek","ssék","ssam","ssak","ssad","ssa","ssuk","ssunk","ssátok",
		"ssák","essem","essek","essed","esse","essük","essünk","essétek","essék"
		};
	/**
	 * Third table in the merge order, appended after the case suffixes.
	 */
	private static String[]
	 pluralSuffixes=
	 new String[]{
		"jének","bb","bbak","bbakat","bbek","bbeket","an","jára","ára"
		};
	/**
	 * Last table in the merge order; "et" already occurs in baseSuffixes, so after duplicate
	 * removal it adds nothing to the merged list.
	 */
	private static String[]
	 extraSuffixes=
	 new String[]{
		"et"
		};
	static
	 {String[]
	   suffixes=
	   new String[]{
		"fel","le","meg","ki",
		"be","bé","át","össze","vissza","el","rá","ide","oda","szét",
		"elé","felé","felől","belé","ellene","felül","alul","körül","mellől","rajta",
		"együtt","alá","alól","fölé","által","elöl","elől","félre","hozzá","tova"
		};
	 }
	
	/**
	 * Returns a new vector on each call: the four tables are appended in order, then later repeats
	 * are removed in place, giving an O(n²) pass over a few hundred strings.
	 */
	public static MyVector collectSuffixes()
	 {MyVector
	   suffixes=new MyVector();
		for (int z=0;z<baseSuffixes.length;z++) suffixes.add(baseSuffixes[z]);
		for (int z=0;z<caseSuffixes.length;z++) suffixes.add(caseSuffixes[z]);
		for (int z=0;z<pluralSuffixes.length;z++) suffixes.add(pluralSuffixes[z]);
		for (int z=0;z<extraSuffixes.length;z++) suffixes.add(extraSuffixes[z]);
		// suffixes2 refers to the same vector object as suffixes, so the removals below change the
		// list that is returned.
		MyVector
		 suffixes2=suffixes;
		// remove duplicates, keeping the first occurrence
		for (int z=0;z<suffixes2.size();z++)
		 {String
		   s=(String)suffixes2.get(z);
		  // Walking y down from the end means each removal shifts only entries already checked,
		  // and stopping above z keeps the earliest copy. If the string at z also sits at 12 and
		  // 30, index 30 is removed first, then 12.
		  for (int y=suffixes2.size()-1;y>z;y--)
		   {String
		     s2=(String)suffixes2.get(y);
		    if (s.equals(s2)) suffixes2.remove(y);
		   }
		 }
		return suffixes;
	 }
	
	/**
	 * Level labels of the tree; in this class only the presence of "STEM" is checked, by
	 * expandStems.
	 */
	public MyVector
	 options=new MyVector();
	public int
	 offset=0;
	public String
	 name="NAME";
	public boolean
	 exact=false;
	public MySearching
	 searching;
	public MySearchDataStore
	 dataStore;
	/**
	 * Tree nodes as MySearchAnalyzerIconData, scanned in list order by collectMatches and
	 * expandStems.
	 */
	public MyVector
	 iconDataList; 
	/**
	 * Looked up only with lowercased strings, so only lowercase entries can be found.
	 */
	public MyHashSet
	 wordSet;
	
	/**
	 * Gathers verse references from every node in iconDataList whose matches accepts data, adding
	 * one row per reference in list order.
	 */
	public final MySearchDataStore collectMatches(MySearchAnalyzerIconData data)
	 {MySearchDataStore
	   result=new MySearchDataStore();
	  // book0 starting at -1 makes the first match differ from the "previous" reference unless its
	  // book is -1 with chapter and verse 0.
	  int
	   book0=-1,chapter0=0,verse0=0;
	  int
	   size=iconDataList.size();
	  for (int z=0;z<size;z++)
	   {MySearchAnalyzerIconData
	     data2=(MySearchAnalyzerIconData)iconDataList.get(z);
	    // Only a match whose reference equals the previous match's is skipped. Matches at 1:1:1,
	    // 1:1:1 and 1:1:2 give two rows, but 1:1:1, 1:1:2, 1:1:1 give three.
	    if (data2.matches(data))
	     {if ((book0!=data2.book) || (chapter0!=data2.chapter) || (verse0!=data2.verse))
	       result.addRowWithoutTag
	        (null,-1,null,data2.book,data2.chapter,data2.verse);
	      // The previous reference is updated only on matches, so a non-matching node between two
	      // equal references does not cause a second row.
	      book0=data2.book;
	      chapter0=data2.chapter;
	      verse0=data2.verse;
	     }
	   }
	  return result;
	 } 
	
	/**
	 * After the levels changed: stems are worked out once STEM is among them.
	 */
	public final void rebuild()
	 {if (iconDataList==null || wordSet==null) return;
	  // The null guard above is needed because expandStems reads iconDataList without checking it
	  // and consults wordSet whenever a shorter prefix is found.
	  expandStems();
	 }
	
	/**
	 * Replaces each "@@" start key with the node's end key and then shortens it. The key becomes
	 * another node's end key when that key is a shorter case-insensitive prefix and the rest of
	 * the word is a known word or two known words joined.
	 */
	public final void expandStems()
	 {if (!options.contains("STEM")) return;
		for (int z=0;z<iconDataList.size();z++)
	   {MySearchAnalyzerIconData
	     data=(MySearchAnalyzerIconData)iconDataList.get(z);
	    // "@@" marks a node whose stem is still open; it is overwritten here, so each node is
	    // expanded at most once and later calls leave finished nodes alone.
	    if ("@@".equals(data.startKey))
	     {data.startKey=data.endKey;
	      for (int y=0;y<iconDataList.size();y++)
	       {MySearchAnalyzerIconData
	         data2=(MySearchAnalyzerIconData)iconDataList.get(y);
	        // Candidate stems must be strictly shorter than the current stem, so a node never
	        // matches itself and each accepted candidate shortens the stem.
	        if ((data2.endKey.length()<data.startKey.length()) &&
	            (data.startKey.toLowerCase().startsWith(data2.endKey.toLowerCase())))
	         {String
	            s=data.startKey.substring(data2.endKey.length()).toLowerCase();
	          // Whole remainder is checked first; only if it is not a word is every two-way split
	          // tried, with k from 1 to length-1 so neither part is empty.
	          if (!wordSet.contains(s))
	           {for (int k=1;k<s.length();k++)
	             {String
	               s0=s.substring(0,k);
	              String
	               s2=s.substring(k);
	              // Example: stem "abcd", candidate "ab", remainder "cd" not in wordSet; the split
	              // k=1 tests "c" and "d", and if both are words the stem becomes "ab".
	              if (wordSet.contains(s0) && wordSet.contains(s2))
	               {data.startKey=data2.endKey;
	                // Setting y to -1 restarts the scan at 0 with the shorter stem, so shortening
	                // repeats until no shorter candidate qualifies. It ends because every restart
	                // follows a strictly shorter stem.
	                y=-1;
	               }
	             }
	           }
	          else
	           {data.startKey=data2.endKey;
	            y=-1;
	           }
	         }
	       }
	     }
	   }
	 }
	 
	/**
	 * Builds one child node: copies the parent, clears the icon, marks it complete when the
	 * sub-result is done, and fills the field for the level named by subResult.label. key0 must be
	 * a String for the text levels and an Integer for BOOK, CHAPTER and VERSE, or a
	 * ClassCastException follows.
	 */
	public static MySearchAnalyzerIconData createIconData
	 (MySearchAnalyzerTreeUtilMakeSubResult subResult,
	  MySearchAnalyzerIconData iconData,Object key0)
	 {Object
	   key=(key0 instanceof String)?((String)key0).toUpperCase():key0;
	  MySearchAnalyzerIconData
	   iconData2=new MySearchAnalyzerIconData(iconData);
		 // Icon is cleared so a child does not show its parent's icon; only the STRONG, STRONG2
		 // and BOOK branches set a new one.
		 iconData2.icon=null;
		 iconData2.complete=subResult.done;
		 if (subResult.label.equals("STEM"))
		  {iconData2.startKey=(String)key0;
		   iconData2.label=iconData2.startKey;
		   // An empty key on an unfinished level makes this node a leaf, because no deeper
		   // grouping is possible for it.
		   if ((!subResult.done) && ("".equals(iconData2.startKey))) iconData2.complete=true;
		  }
		 else if (subResult.label.equals("WORD"))
		  {iconData2.endKey=(String)key0;
		   iconData2.label=iconData2.endKey;
		   if ((!subResult.done) && ("".equals(iconData2.endKey))) iconData2.complete=true;
		  }
		 else if (subResult.label.equals("STRONG"))
		  {iconData2.icon=SpecUtil.getAnalyzerStrongIcon16();
		   // Key is split on ", ", so "H1, H2" gives two numbers; the label keeps the joined text.
		   iconData2.strongNumbers=MyUtil.splitToVector((String)key0,", ");
		   iconData2.label=(String)key0;
		   if ("".equals(iconData2.label))
		    {if (!subResult.done) iconData2.complete=true;
		     // Empty key gets a translated explanatory label, which also keeps the generic
		     // empty-label fallback below from applying.
		     iconData2.label="("+MyUtil.translate("Strong's number relation is absent")+")"; 
		    }
		  }
		 else if (subResult.label.equals("STRONG2"))
		  {iconData2.icon=SpecUtil.getAnalyzerStrongIcon16();
		   iconData2.extraNumbers=MyUtil.splitToVector((String)key0,", ");
		   iconData2.label=(String)key0;
		   if ("".equals(iconData2.label))
		    {if (!subResult.done) iconData2.complete=true;
		     iconData2.label="("+MyUtil.translate("Strong's number relation is absent")+")"; 
		    }
		  }
		 else if (subResult.label.equals("OLD_NEW"))
		  {iconData2.range=(String)key0;
		   // Only "1" maps to the Old Testament; any other value, including empty, is labelled New
		   // Testament.
		   if ("1".equals(iconData2.range))
		    iconData2.label=MyUtil.translate("Old Testament");
		   else
		    iconData2.label=MyUtil.translate("New Testament");
		  }
		 else if (subResult.label.equals("BOOK"))
		  {iconData2.icon=SpecUtil.getAnalyzerBookIcon16();
		   iconData2.book=(Integer)key0;
		   iconData2.label=""+MyBookUtil.getBookName(iconData2.book,true,true);
		  }
		 else if (subResult.label.equals("CHAPTER"))
		  {iconData2.chapter=(Integer)key0;
		   // Book name comes from the book value the copied parent already carries, so a book must
		   // have been set by an ancestor level for this label to name the right book.
		   iconData2.label=MyBookUtil.getBookName(iconData2.book,true,true)+" "+
		                   iconData2.chapter+".";
		  }
		 else if (subResult.label.equals("VERSE"))
		  {iconData2.verse=(Integer)key0;
		   iconData2.label=iconData2.verse+".";
		  }
		 else if (subResult.label.equals("BOOKCHAPTERVERSE"))
		  {String
		     key2=(String)key0;
		   VerseParam
		     param=new VerseParam();
		   // One reference string fills book, chapter and verse at once, while the label shows
		   // only the verse number, as in the VERSE branch.
		   param.parseRefAndNote(key2,false);
		   iconData2.book=param.book;
		   iconData2.chapter=param.chapter;
		   iconData2.verse=param.verse;
		   iconData2.label=iconData2.verse+".";
		  }
		 // Any label still empty, such as from an empty STEM or WORD key, gets a translated
		 // placeholder so the node stays visible.
		 if ("".equals(iconData2.label)) iconData2.label="(?"+MyUtil.translate("None")+"?)";
		 // Position grows by one per level, recording how deep the child sits below the node it
		 // was copied from.
		 iconData2.position++;
		 MySearchAnalyzerHitCount
		   hitCount=(MySearchAnalyzerHitCount)subResult.childMap.get(key);
		 // When childMap has no entry for the key, count and total are not assigned here.
		 if (hitCount!=null)
		  {iconData2.count=hitCount.hits;
		   iconData2.total=hitCount.total;
		  }
		 return iconData2;
	 }

 }
