/*
 * Supplies the program's images and a few toolbar and screen helpers, all as static methods. Most
 * methods map a fixed resource path under images/ to an icon through MyUtil.loadIcon; the two
 * download-image methods pick the path from the first type flag set on a module. The toolbar
 * helpers copy a toolbar's components, find one by action command, and build popup menus of the
 * items MyToolbarUtil reports hidden or shown, each item firing the given listener with that
 * button's action command. The screen checks combine the screen size, properties in
 * AppUtil.settings and a reflective scale probe, and the retina answer is kept in a shared static
 * field once worked out. scale converts sizes laid out for a 12 pixel font to the current font
 * size.
 */
package com.zalmelin.prgutil;

import com.zalmelin.module.MyModule;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyImageIcon;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarColorButton;
import com.zalmelin.uiutil.MyToolbarSeparator;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/** Provides application icons and toolbar helper utilities. */
public class SpecUtil {

	public static boolean enabledFlag = false;

	/** Returns the application logo images in the sizes 64, 32 and 16.
	 * @return - the logo images that could be loaded
	 */
	public static ArrayList getLogoImages() {
		// Holds up to three images, largest first; a size whose file fails to load is left out
		// rather than added as null, so the list can hold 0 to 3 entries.
		ArrayList images = new ArrayList();
		ImageIcon icon;
		icon = MyUtil.loadIcon("images/logo64.png");
		if (icon != null) images.add(icon.getImage());
		icon = MyUtil.loadIcon("images/logo32.png");
		if (icon != null) images.add(icon.getImage());
		icon = MyUtil.loadIcon("images/logo16.png");
		if (icon != null) images.add(icon.getImage());
		return images;
	}

	/**
	 * Each icon getter goes back to MyUtil.loadIcon with its own fixed path on every call; this
	 * class keeps no icon between calls. Names ending in 16 or 22 load the file with that suffix.
	 */
	public static ImageIcon getOkIcon() {
		return MyUtil.loadIcon("images/icon_ok.png");
	}

	public static ImageIcon getCancelIcon() {
		return MyUtil.loadIcon("images/icon_cancel.png");
	}

	public static ImageIcon getArrowPreviousIcon() {
		return MyUtil.loadIcon("images/icon_arrow_previous.png");
	}

	public static ImageIcon getArrowNextIcon() {
		return MyUtil.loadIcon("images/icon_arrow_next.png");
	}

	public static ImageIcon getFindIcon() {
		return MyUtil.loadIcon("images/icon_find.png");
	}

	public static ImageIcon getFindIcon16() {
		return MyUtil.loadIcon("images/icon_find16.png");
	}

	public static ImageIcon getStopIcon() {
		return MyUtil.loadIcon("images/icon_stop.png");
	}

	public static ImageIcon getNewFolderIcon() {
		return MyUtil.loadIcon("images/icon_new_folder.png");
	}

	public static ImageIcon getNewFolderIcon16() {
		return MyUtil.loadIcon("images/icon_new_folder16.png");
	}

	public static ImageIcon getOpenIcon() {
		return MyUtil.loadIcon("images/icon_open.png");
	}

	public static ImageIcon getSaveIcon() {
		return MyUtil.loadIcon("images/icon_save.png");
	}

	public static ImageIcon getSaveIcon16() {
		return MyUtil.loadIcon("images/icon_save16.png");
	}

	public static ImageIcon getCutIcon() {
		return MyUtil.loadIcon("images/icon_cut.png");
	}

	public static ImageIcon getCopyIcon() {
		return MyUtil.loadIcon("images/icon_copy.png");
	}

	public static ImageIcon getCopyIcon16() {
		return MyUtil.loadIcon("images/icon_copy16.png");
	}

	public static ImageIcon getCopyAllIcon() {
		return MyUtil.loadIcon("images/icon_copy_all.png");
	}

	public static ImageIcon getCopyAllIcon16() {
		return MyUtil.loadIcon("images/icon_copy_all16.png");
	}

	public static ImageIcon getPasteIcon() {
		return MyUtil.loadIcon("images/icon_paste.png");
	}

	public static ImageIcon getFindNextIcon() {
		return MyUtil.loadIcon("images/icon_find_next.png");
	}

	public static ImageIcon getFindPrevIcon() {
		return MyUtil.loadIcon("images/icon_find_prev.png");
	}


	public static ImageIcon getSortAscIcon() {
		// This one loads a GIF, not a PNG like most of its neighbours.
		return MyUtil.loadIcon("images/icon_sort_asc.gif");
	}

	public static ImageIcon getPropertiesIcon() {
		return MyUtil.loadIcon("images/icon_properties.png");
	}

	public static ImageIcon getDropDownIcon() {
		return MyUtil.loadIcon("images/dropDown.gif");
	}

	public static ImageIcon getLogoBigIcon() {
		return MyUtil.loadIcon("images/logobig.jpg");
	}

	public static ImageIcon getLogoMiddleIcon() {
		return MyUtil.loadIcon("images/logomiddle.jpg");
	}

	public static ImageIcon getEditIcon() {
		return MyUtil.loadIcon("images/icon_edit.png");
	}

	public static ImageIcon getDeleteIcon() {
		return MyUtil.loadIcon("images/icon_delete.png");
	}

	public static ImageIcon getNewFolderSecondIcon() {
		// Loads the same file as getNewFolderIcon.
		return MyUtil.loadIcon("images/icon_new_folder.png");
	}

	public static ImageIcon getPropertiesIcon16() {
		return MyUtil.loadIcon("images/icon_properties16.png");
	}

	public static ImageIcon getSearchIcon() {
		return MyUtil.loadIcon("images/icon_search.png");
	}

	public static ImageIcon getBibleSearchIcon() {
		return MyUtil.loadIcon("images/icon_bible_search.png");
	}

	public static ImageIcon getBibleSearchIcon16() {
		return MyUtil.loadIcon("images/icon_bible_search16.png");
	}

	public static ImageIcon getBibleSearchAllIcon() {
		return MyUtil.loadIcon("images/icon_bible_search_all.png");
	}

	public static ImageIcon getDictSearchIcon() {
		return MyUtil.loadIcon("images/icon_dict_search.png");
	}

	public static ImageIcon getDictSearchAllIcon() {
		return MyUtil.loadIcon("images/icon_dict_search_all.png");
	}

	public static ImageIcon getDictSearchTransliterationIcon() {
		return MyUtil.loadIcon("images/icon_dict_search_transliteration.png");
	}

	public static ImageIcon getFootnoteOnIcon() {
		return MyUtil.loadIcon("images/icon_footnote_on.png");
	}

	public static ImageIcon getFootnoteOffIcon() {
		return MyUtil.loadIcon("images/icon_footnote_off.png");
	}

	public static ImageIcon getPronunciationOnIcon() {
		return MyUtil.loadIcon("images/icon_pronunciation_on.png");
	}

	public static ImageIcon getPronunciationOffIcon() {
		return MyUtil.loadIcon("images/icon_pronunciation_off.png");
	}

	public static ImageIcon getVerseOnNewLineOnIcon() {
		return MyUtil.loadIcon("images/icon_verseonnewline_on.png");
	}

	public static ImageIcon getVerseOnNewLineOffIcon() {
		return MyUtil.loadIcon("images/icon_verseonnewline_off.png");
	}

	public static ImageIcon getRedLettersOnIcon() {
		return MyUtil.loadIcon("images/icon_redletters_on.png");
	}

	public static ImageIcon getRedLettersOffIcon() {
		return MyUtil.loadIcon("images/icon_redletters_off.png");
	}

	public static ImageIcon getRegistrationIcon() {
		return MyUtil.loadIcon("images/icon_registration.png");
	}

	public static ImageIcon getRegistrationIcon16() {
		return MyUtil.loadIcon("images/icon_registration16.png");
	}

	public static ImageIcon getReferenceOnIcon() {
		return MyUtil.loadIcon("images/icon_reference_on.png");
	}

	public static ImageIcon getReferenceOnIcon16() {
		return MyUtil.loadIcon("images/icon_reference_on16.png");
	}

	public static ImageIcon getReferenceOffIcon() {
		return MyUtil.loadIcon("images/icon_reference_off.png");
	}

	public static ImageIcon getChapterTitleOnIcon() {
		return MyUtil.loadIcon("images/icon_chapter_title_on.png");
	}

	public static ImageIcon getChapterTitleOffIcon() {
		return MyUtil.loadIcon("images/icon_chapter_title_off.png");
	}

	public static ImageIcon getVerseChooserIcon() {
		return MyUtil.loadIcon("images/icon_verse_chooser.png");
	}

	public static ImageIcon getVerseChooserIcon16() {
		return MyUtil.loadIcon("images/icon_verse_chooser16.png");
	}

	public static ImageIcon getCharLatinIcon() {
		return MyUtil.loadIcon("images/icon_char_latin.png");
	}

	public static ImageIcon getCharGreekIcon() {
		return MyUtil.loadIcon("images/icon_char_greek.png");
	}

	public static ImageIcon getCharHebrewIcon() {
		return MyUtil.loadIcon("images/icon_char_hebrew.png");
	}

	public static ImageIcon getSearchHelpIcon() {
		return MyUtil.loadIcon("images/icon_search_help.png");
	}

	public static ImageIcon getSearchAnalyzerIcon() {
		return MyUtil.loadIcon("images/icon_search_analyzer.png");
	}

	public static ImageIcon getSearchAnalyzerIcon16() {
		return MyUtil.loadIcon("images/icon_search_analyzer16.png");
	}

	public static ImageIcon getEtymologyAnalyzerIcon() {
		return MyUtil.loadIcon("images/icon_etymology_analyzer.png");
	}

	public static ImageIcon getEtymologyAnalyzerIcon16() {
		return MyUtil.loadIcon("images/icon_etymology_analyzer16.png");
	}

	public static ImageIcon getAnalyzerBookIcon16() {
		return MyUtil.loadIcon("images/icon_analyzer_book16.png");
	}

	public static ImageIcon getAnalyzerStrongIcon16() {
		return MyUtil.loadIcon("images/icon_analyzer_strong16.png");
	}

	public static ImageIcon getPrevChapterIcon() {
		return MyUtil.loadIcon("images/icon_prev_chapter.png");
	}

	public static ImageIcon getPrevChapterIcon16() {
		return MyUtil.loadIcon("images/icon_prev_chapter16.png");
	}

	public static ImageIcon getPrevVerseIcon() {
		return MyUtil.loadIcon("images/icon_prev_verse.png");
	}

	public static ImageIcon getPrevVerseIcon16() {
		return MyUtil.loadIcon("images/icon_prev_verse16.png");
	}

	public static ImageIcon getNextVerseIcon() {
		return MyUtil.loadIcon("images/icon_next_verse.png");
	}

	public static ImageIcon getNextVerseIcon16() {
		return MyUtil.loadIcon("images/icon_next_verse16.png");
	}

	public static ImageIcon getNextChapterIcon() {
		return MyUtil.loadIcon("images/icon_next_chapter.png");
	}

	public static ImageIcon getNextChapterIcon16() {
		return MyUtil.loadIcon("images/icon_next_chapter16.png");
	}

	public static ImageIcon getPrevRefIcon() {
		return MyUtil.loadIcon("images/icon_prev_ref.png");
	}

	public static ImageIcon getPrevRefIcon16() {
		return MyUtil.loadIcon("images/icon_prev_ref16.png");
	}

	public static ImageIcon getNextRefIcon() {
		return MyUtil.loadIcon("images/icon_next_ref.png");
	}

	public static ImageIcon getNextRefIcon16() {
		return MyUtil.loadIcon("images/icon_next_ref16.png");
	}

	public static ImageIcon getHistoryIcon() {
		return MyUtil.loadIcon("images/icon_history.png");
	}

	public static ImageIcon getHistoryIcon16() {
		return MyUtil.loadIcon("images/icon_history16.png");
	}

	public static ImageIcon getZoomInIcon() {
		return MyUtil.loadIcon("images/icon_zoom_in.png");
	}

	public static ImageIcon getZoomInIcon16() {
		return MyUtil.loadIcon("images/icon_zoom_in16.png");
	}

	public static ImageIcon getZoomOutIcon() {
		return MyUtil.loadIcon("images/icon_zoom_out.png");
	}

	public static ImageIcon getZoomOutIcon16() {
		return MyUtil.loadIcon("images/icon_zoom_out16.png");
	}

	public static ImageIcon getOneChapterFindIcon() {
		return MyUtil.loadIcon("images/icon_one_chapter_find.png");
	}

	public static ImageIcon getOneChapterOffIcon() {
		return MyUtil.loadIcon("images/icon_one_chapter_off.png");
	}

	public static ImageIcon getOneChapterOnIcon() {
		return MyUtil.loadIcon("images/icon_one_chapter_on.png");
	}

	public static ImageIcon getStrongOffIcon() {
		return MyUtil.loadIcon("images/icon_strong_off.png");
	}

	public static ImageIcon getStrongOnIcon() {
		return MyUtil.loadIcon("images/icon_strong_on.png");
	}

	public static ImageIcon getMorphOffIcon() {
		return MyUtil.loadIcon("images/icon_morph_off.png");
	}

	public static ImageIcon getMorphOnIcon() {
		return MyUtil.loadIcon("images/icon_morph_on.png");
	}

	public static ImageIcon getBubbleFlyOffIcon() {
		return MyUtil.loadIcon("images/icon_bubblefly_off.png");
	}

	public static ImageIcon getBubbleFlyOnIcon() {
		return MyUtil.loadIcon("images/icon_bubblefly_on.png");
	}

	public static ImageIcon getBookmarkWindowIcon() {
		return MyUtil.loadIcon("images/icon_bookmark_window.png");
	}

	public static ImageIcon getBookmarkWindowIcon16() {
		return MyUtil.loadIcon("images/icon_bookmark_window16.png");
	}

	public static ImageIcon getBookmarkNewIcon() {
		return MyUtil.loadIcon("images/icon_bookmark_new.png");
	}

	public static ImageIcon getBookmarkNewIcon16() {
		return MyUtil.loadIcon("images/icon_bookmark_new16.png");
	}

	public static ImageIcon getBookmarkModifyIcon() {
		return MyUtil.loadIcon("images/icon_bookmark_modify.png");
	}

	public static ImageIcon getBookmarkDeleteIcon() {
		return MyUtil.loadIcon("images/icon_bookmark_delete.png");
	}

	public static ImageIcon getRefreshIcon() {
		return MyUtil.loadIcon("images/icon_refresh.png");
	}

	public static ImageIcon getGoBiblePanelIcon() {
		return MyUtil.loadIcon("images/icon_go_bible_panel.png");
	}

	public static ImageIcon getClockOnIcon() {
		return MyUtil.loadIcon("images/icon_clock_on.png");
	}

	public static ImageIcon getClockOffIcon() {
		return MyUtil.loadIcon("images/icon_clock_off.png");
	}

	public static ImageIcon getQuestionIcon() {
		return MyUtil.loadIcon("images/icon_question.png");
	}

	public static ImageIcon getKeyboardIcon() {
		return MyUtil.loadIcon("images/icon_keyboard.png");
	}

	public static ImageIcon getInternetIcon() {
		return MyUtil.loadIcon("images/icon_internet.png");
	}

	public static ImageIcon getSettingsIcon() {
		return MyUtil.loadIcon("images/icon_settings.png");
	}

	public static ImageIcon getCancelIcon16() {
		return MyUtil.loadIcon("images/icon_cancel16.png");
	}

	public static ImageIcon getArrowPrevious2Icon() {
		return MyUtil.loadIcon("images/icon_arrow_previous2.png");
	}

	public static ImageIcon getArrowNext2Icon() {
		return MyUtil.loadIcon("images/icon_arrow_next2.png");
	}

	public static ImageIcon getArrowNext2Icon16() {
		return MyUtil.loadIcon("images/icon_arrow_next2_16.png");
	}

	public static ImageIcon getArrowDown2Icon16() {
		return MyUtil.loadIcon("images/icon_arrow_down2_16.png");
	}

	public static ImageIcon getStartSearchIcon() {
		return MyUtil.loadIcon("images/icon_start_search.png");
	}

	public static ImageIcon getSelectAllIcon() {
		return MyUtil.loadIcon("images/icon_select_all.png");
	}

	public static ImageIcon getSelectFromIcon() {
		return MyUtil.loadIcon("images/icon_select_from.png");
	}

	public static ImageIcon getDeselectAllIcon() {
		return MyUtil.loadIcon("images/icon_deselect_all.png");
	}

	public static ImageIcon getDictLookupIcon16() {
		return MyUtil.loadIcon("images/icon_dict_lookup16.png");
	}

	public static ImageIcon getDictLookupIcon() {
		return MyUtil.loadIcon("images/icon_dict_lookup.png");
	}

	public static ImageIcon getDictLookupAllIcon() {
		return MyUtil.loadIcon("images/icon_dict_lookup_all.png");
	}

	public static ImageIcon getDictLookupAllIcon16() {
		return MyUtil.loadIcon("images/icon_dict_lookup_all16.png");
	}

	public static ImageIcon getTabScrollOnIcon() {
		return MyUtil.loadIcon("images/icon_tab_scroll_on.png");
	}

	public static ImageIcon getTabScrollOffIcon() {
		return MyUtil.loadIcon("images/icon_tab_scroll_off.png");
	}

	public static ImageIcon getDictLookupInfoSearchIcon16() {
		return MyUtil.loadIcon("images/icon_dict_lookup_info_search16.png");
	}

	public static ImageIcon getDictLookupSearchIcon16() {
		return MyUtil.loadIcon("images/icon_dict_lookup_search16.png");
	}

	public static ImageIcon getDictLookupInfoIcon16() {
		return MyUtil.loadIcon("images/icon_dict_lookup_info16.png");
	}

	public static ImageIcon getDictLookupEmptyIcon16() {
		return MyUtil.loadIcon("images/icon_dict_lookup_empty16.png");
	}

	public static ImageIcon getScrollOnIcon() {
		return MyUtil.loadIcon("images/icon_scroll_on.png");
	}

	public static ImageIcon getScrollOffIcon() {
		return MyUtil.loadIcon("images/icon_scroll_off.png");
	}

	public static ImageIcon getScrollMinusIcon() {
		return MyUtil.loadIcon("images/icon_scroll_minus.png");
	}

	public static ImageIcon getScrollPlusIcon() {
		return MyUtil.loadIcon("images/icon_scroll_plus.png");
	}

	public static ImageIcon getImportIcon() {
		return MyUtil.loadIcon("images/icon_import.png");
	}

	public static ImageIcon getImport2Icon() {
		return MyUtil.loadIcon("images/icon_import2.png");
	}

	public static ImageIcon getBackgroundColorIcon() {
		return MyUtil.loadIcon("images/icon_background_color.png");
	}

	public static ImageIcon getForegroundColorIcon() {
		return MyUtil.loadIcon("images/icon_foreground_color.png");
	}

	public static ImageIcon getFontBoldIcon() {
		return MyUtil.loadIcon("images/icon_font_bold.png");
	}

	public static ImageIcon getFontItalicIcon() {
		return MyUtil.loadIcon("images/icon_font_italic.png");
	}

	public static ImageIcon getFontUnderlineIcon() {
		return MyUtil.loadIcon("images/icon_font_underline.png");
	}

	public static ImageIcon getEmptyIcon() {
		return MyUtil.loadIcon("images/icon_empty.png");
	}

	public static ImageIcon getEmptyIcon16() {
		return MyUtil.loadIcon("images/icon_empty16.png");
	}

	public static ImageIcon getVersePlusIcon() {
		return MyUtil.loadIcon("images/icon_verse_plus.png");
	}

	public static ImageIcon getVerseMinusIcon() {
		return MyUtil.loadIcon("images/icon_verse_minus.png");
	}

	public static ImageIcon getNoteIcon() {
		return MyUtil.loadIcon("images/icon_note.png");
	}

	public static ImageIcon getNoteIcon16() {
		return MyUtil.loadIcon("images/icon_note16.png");
	}

	public static ImageIcon getDictIcon() {
		return MyUtil.loadIcon("images/icon_dict.png");
	}

	public static ImageIcon getDictIcon16() {
		return MyUtil.loadIcon("images/icon_dict16.png");
	}

	public static ImageIcon getPlayerPlayIcon() {
		return MyUtil.loadIcon("images/icon_player_play.png");
	}

	public static ImageIcon getPlayerPauseIcon() {
		return MyUtil.loadIcon("images/icon_player_pause.png");
	}

	public static ImageIcon getPlayerBackIcon() {
		return MyUtil.loadIcon("images/icon_player_back.png");
	}

	public static ImageIcon getPlayerDeleteIcon() {
		return MyUtil.loadIcon("images/icon_player_delete.png");
	}

	public static ImageIcon getPlayerMarkIcon() {
		return MyUtil.loadIcon("images/icon_player_mark.png");
	}

	public static ImageIcon getInsertPictureIcon() {
		return MyUtil.loadIcon("images/icon_insert_picture.png");
	}

	public static ImageIcon getAlignLeftIcon() {
		return MyUtil.loadIcon("images/icon_align_left.png");
	}

	public static ImageIcon getAlignCenterIcon() {
		return MyUtil.loadIcon("images/icon_align_center.png");
	}

	public static ImageIcon getAlignRightIcon() {
		return MyUtil.loadIcon("images/icon_align_right.png");
	}

	public static ImageIcon getReadingIcon() {
		return MyUtil.loadIcon("images/icon_reading.png");
	}

	public static ImageIcon getReadingIcon16() {
		return MyUtil.loadIcon("images/icon_reading16.png");
	}

	public static ImageIcon getReadingStartIcon() {
		return MyUtil.loadIcon("images/icon_reading_start.png");
	}

	public static ImageIcon getReadingStartIcon16() {
		return MyUtil.loadIcon("images/icon_reading_start16.png");
	}

	public static ImageIcon getReadingStopIcon() {
		return MyUtil.loadIcon("images/icon_reading_stop.png");
	}

	public static ImageIcon getUndoIcon() {
		return MyUtil.loadIcon("images/icon_undo.png");
	}

	public static ImageIcon getRedoIcon() {
		return MyUtil.loadIcon("images/icon_redo.png");
	}

	public static ImageIcon getBibleIcon() {
		return MyUtil.loadIcon("images/icon_bible.png");
	}

	public static ImageIcon getBibleIcon16() {
		return MyUtil.loadIcon("images/icon_bible16.png");
	}

	public static ImageIcon getDownloadIcon() {
		return MyUtil.loadIcon("images/icon_download.png");
	}

	public static ImageIcon getCommentIcon16() {
		return MyUtil.loadIcon("images/icon_comment16.png");
	}

	public static ImageIcon getCommentAddIcon() {
		return MyUtil.loadIcon("images/icon_comment_add.png");
	}

	public static ImageIcon getEbookIcon16() {
		return MyUtil.loadIcon("images/icon_ebook16.png");
	}

	public static ImageIcon getBuyIcon() {
		return MyUtil.loadIcon("images/icon_buy.png");
	}

	public static ImageIcon getFilterIcon() {
		return MyUtil.loadIcon("images/icon_filter.png");
	}

	public static ImageIcon getTranslateIcon16() {
		return MyUtil.loadIcon("images/icon_translate16.png");
	}

	public static ImageIcon getViewParallelIcon() {
		return MyUtil.loadIcon("images/icon_view_parallel.png");
	}

	public static ImageIcon getViewCompareIcon() {
		return MyUtil.loadIcon("images/icon_view_compare.png");
	}

	public static ImageIcon getPlusIcon() {
		return MyUtil.loadIcon("images/icon_plus.png");
	}

	public static ImageIcon getMinusIcon() {
		return MyUtil.loadIcon("images/icon_minus.png");
	}

	public static ImageIcon getMaximizeIcon() {
		return MyUtil.loadIcon("images/icon_maximize.png");
	}

	public static ImageIcon getMinimizeIcon() {
		return MyUtil.loadIcon("images/icon_minimize.png");
	}

	public static ImageIcon getFindPrevSecondIcon() {
		// Loads the same file as getFindPrevIcon.
		return MyUtil.loadIcon("images/icon_find_prev.png");
	}

	public static ImageIcon getOtherIcon() {
		return MyUtil.loadIcon("images/icon_other.png");
	}

	public static ImageIcon getMapArrowUpIcon22() {
		return MyUtil.loadIcon("images/icon_map_arrow_up22.png");
	}

	public static ImageIcon getMapArrowDownIcon22() {
		return MyUtil.loadIcon("images/icon_map_arrow_down22.png");
	}

	public static ImageIcon getMapArrowLeftIcon22() {
		return MyUtil.loadIcon("images/icon_map_arrow_left22.png");
	}

	public static ImageIcon getMapArrowRightIcon22() {
		return MyUtil.loadIcon("images/icon_map_arrow_right22.png");
	}

	public static ImageIcon getMapPlusIcon22() {
		return MyUtil.loadIcon("images/icon_map_plus22.png");
	}

	public static ImageIcon getMapMinusIcon22() {
		return MyUtil.loadIcon("images/icon_map_minus22.png");
	}

	public static ImageIcon getMapIcon() {
		return MyUtil.loadIcon("images/icon_map.png");
	}

	public static ImageIcon getMapIcon16() {
		return MyUtil.loadIcon("images/icon_map16.png");
	}

	public static ImageIcon getMapLayersIcon() {
		return MyUtil.loadIcon("images/icon_map_layers.png");
	}

	public static ImageIcon getMapSearchIcon() {
		return MyUtil.loadIcon("images/icon_map_search.png");
	}

	public static ImageIcon getMapChapterIcon() {
		return MyUtil.loadIcon("images/icon_map_chapter.png");
	}

	public static ImageIcon getEditImagePathIcon() {
		return MyUtil.loadIcon("images/icon_editimage_path.png");
	}

	public static ImageIcon getEditImagePathMouseIcon() {
		return MyUtil.loadIcon("images/icon_editimage_path_mouse.png");
	}

	public static ImageIcon getEditImagePathOffIcon() {
		return MyUtil.loadIcon("images/icon_editimage_path_off.png");
	}

	public static ImageIcon getEditImageCircleMouseIcon() {
		return MyUtil.loadIcon("images/icon_editimage_circle_mouse.png");
	}

	public static ImageIcon getEditImageCircleOffIcon() {
		return MyUtil.loadIcon("images/icon_editimage_circle_off.png");
	}

	public static ImageIcon getEditImageSplitIcon() {
		return MyUtil.loadIcon("images/icon_editimage_split.png");
	}

	public static ImageIcon getQuickBookmarkIcon() {
		return MyUtil.loadIcon("images/icon_quick_bookmark.png");
	}

	public static ImageIcon getQuickBookmarkModifyIcon() {
		return MyUtil.loadIcon("images/icon_quick_bookmark_modify.png");
	}

	public static ImageIcon getBlogIcon() {
		return MyUtil.loadIcon("images/icon_blog.png");
	}

	public static ImageIcon getPrevPanelIcon() {
		return MyUtil.loadIcon("images/icon_prev_panel.png");
	}

	public static ImageIcon getDownloadImage(MyModule modCur) {
		// The empty icon is the result for a null module and for a module with none of the checked
		// flags set.
		MyImageIcon icon = MyUtil.loadIcon("images/icon_empty.png");
		if (modCur != null) {
			// The first true flag in this chain decides the image, so a module with both program
			// and bible set gets the program image, and one with bible and map set gets the bible
			// image.
			if (modCur.program) icon = MyUtil.loadIcon("images/download_image_prg.jpg");
			else if (modCur.bible) icon = MyUtil.loadIcon("images/download_image_bible.jpg");
			else if (modCur.dictionary) icon = MyUtil.loadIcon("images/download_image_dict.jpg");
			else if (modCur.commentary) icon = MyUtil.loadIcon("images/download_image_cmt.jpg");
			else if (modCur.ebook) icon = MyUtil.loadIcon("images/download_image_ebook.jpg");
			else if (modCur.crossReference) icon = MyUtil.loadIcon("images/download_image_crossref.jpg");
			else if (modCur.audioBible) icon = MyUtil.loadIcon("images/download_image_audiobible.jpg");
			else if (modCur.translation) icon = MyUtil.loadIcon("images/download_image_transl.jpg");
			else if (modCur.map) icon = MyUtil.loadIcon("images/download_image_map.jpg");
		}
		return icon;
	}

	public static ImageIcon getDownloadImage250(MyModule modCur) {
		// Same flag order and fallback as getDownloadImage, but loads the download_image250 files.
		MyImageIcon icon = MyUtil.loadIcon("images/icon_empty.png");
		if (modCur != null) {
			if (modCur.program) icon = MyUtil.loadIcon("images/download_image250_prg.jpg");
			else if (modCur.bible) icon = MyUtil.loadIcon("images/download_image250_bible.jpg");
			else if (modCur.dictionary) icon = MyUtil.loadIcon("images/download_image250_dict.jpg");
			else if (modCur.commentary) icon = MyUtil.loadIcon("images/download_image250_cmt.jpg");
			else if (modCur.ebook) icon = MyUtil.loadIcon("images/download_image250_ebook.jpg");
			else if (modCur.crossReference) icon = MyUtil.loadIcon("images/download_image250_crossref.jpg");
			else if (modCur.audioBible) icon = MyUtil.loadIcon("images/download_image250_audiobible.jpg");
			else if (modCur.translation) icon = MyUtil.loadIcon("images/download_image250_transl.jpg");
			else if (modCur.map) icon = MyUtil.loadIcon("images/download_image250_map.jpg");
		}
		return icon;
	}


	public static JScrollPane createHtmlScrollPane(String html) {
		// Builds a read-only HTML viewer fixed at 450 by 300 pixels inside its own scroll pane;
		// the caller only adds the returned pane.
		JEditorPane editor = new JEditorPane();
		editor.setEditable(false);
		editor.setMargin(new Insets(10, 10, 10, 10));
		// The HTML editor kit has to be installed before setText, otherwise the string would be
		// shown as plain text with its tags visible.
		editor.setEditorKit(editor.getEditorKitForContentType("text/html"));
		editor.setPreferredSize(new Dimension(450, 300));
		editor.setMaximumSize(new Dimension(450, 300));
		JScrollPane scrollPane = new JScrollPane(editor);
		scrollPane.setPreferredSize(new Dimension(450, 300));
		scrollPane.setMaximumSize(new Dimension(450, 300));
        editor.setText(html);
        // Puts the caret back at offset 0 after the text is set, so the pane opens at the top of
        // the document.
        editor.select(0, 0);
		return scrollPane;
	}

	public static JPopupMenu createHiddenToolbarItemsMenu(ActionListener listener, String menuTitle, MyVector items, MyVector componentsToSkip, String toolbarId,
			MyToolBarButton btToolbar, String btToolbarText) {
		// Lists the toolbar items that are currently hidden, under a fixed "Customize toolbar"
		// entry; choosing an item fires listener with that button's own action command.
		JPopupMenu menu = new JPopupMenu();
		MyMenuItem miMenu;
		miMenu = new MyMenuItem();
		// This first entry is always present and reports menuTitle as its action command, which
		// lets the listener tell it apart from the button entries.
		miMenu.setText(MyUtil.translate("Customize toolbar"));
		miMenu.setActionCommand(menuTitle);
		miMenu.addActionListener(listener);
		menu.add(miMenu);
		menu.addSeparator();
		// Starts true because the menu already ends with the separator just added, so a toolbar
		// separator at the start or right after another one adds no second line.
		boolean lastAddedIsSeparator = true;
		for (int i=0; i<items.size(); i++) {
			Component component = (Component)items.get(i);
			// A null skip list skips nothing.
			if ((componentsToSkip != null) && (componentsToSkip.contains(component))) continue;
			// Visibility comes from MyToolbarUtil for this toolbarId, not from the component's own
			// visible state.
			boolean visible = MyToolbarUtil.isVisible(toolbarId, component);
			boolean enabled = component.isEnabled();
			Icon icon = null;
			String actionCommand = "";
			String name = "";
			// The first matching type wins, so a component that is an instance of more than one of
			// these classes is read by the earliest branch. Components of other types reach the
			// name test below with the empty name set above.
			if (component instanceof MyToolbarColorButton) {
				icon = ((MyToolbarColorButton)component).getIcon();
				name = ((MyToolbarColorButton)component).getToolTipText();
				actionCommand = ((MyToolbarColorButton)component).getActionCommand();
			}
			else if (component instanceof MyToolBarButton) {
				icon = ((MyToolBarButton)component).getIcon();
				name = ((MyToolBarButton)component).getToolTipText();
				actionCommand = ((MyToolBarButton)component).getActionCommand();
			}
			else if (component instanceof MyButton) {
				icon = ((MyButton)component).getIcon();
				// Plain buttons are labelled by their text, toolbar buttons by their tooltip.
				name = ((MyButton)component).getText();
				actionCommand = ((MyButton)component).getActionCommand();
			}
			else if (component instanceof JToolBar.Separator) {
				// Consecutive toolbar separators, or ones with no hidden item since the last
				// separator, collapse into a single menu line.
				if (!lastAddedIsSeparator) {
					menu.addSeparator();
					lastAddedIsSeparator = true;
				}
				continue;
			}
			if (component == btToolbar) {
				// The given button is labelled with btToolbarText instead of its tooltip, provided
				// it passes the tests below.
				name = btToolbarText;
			}
			// Only hidden items become entries; buttons still shown on the toolbar are left out
			// here.
			if ((!visible) && (!MyUtil.isEmpty(name) )) {
				// Keeps only the first line of the label: the name is cut at the first newline,
				// then at the first "<br>". For example "Find next\n(F3)" becomes "Find next", and
				// "Zoom<br>in" becomes "Zoom".
				int p = name.indexOf("\n");
				if (p != -1) {
					name = name.substring(0, p);
				}
				p = name.indexOf("<br>");
				if (p != -1) {
					name = name.substring(0, p);
				}
				miMenu = new MyMenuItem();
				miMenu.setText(name);
				miMenu.setActionCommand(actionCommand);
				miMenu.setIcon(icon);
				// A disabled toolbar button gives a disabled menu entry.
				miMenu.setEnabled(enabled);
				miMenu.addActionListener(listener);
				menu.add(miMenu);
				lastAddedIsSeparator = false;
			}
		}
		// hide the trailing separator
		if (lastAddedIsSeparator) {
			// The menu always holds at least the first entry and its separator, so the index is at
			// least 1. The separator is hidden, not removed. Example: items [A shown, separator, B
			// hidden, separator] give Customize, separator, B, separator, and that last separator
			// is hidden.
			menu.getComponent(menu.getComponentCount() - 1).setVisible(false);
		}
		return menu;
	}

	public static JPopupMenu createShownToolbarItemsMenu(ActionListener listener, MyVector items, MyVector componentsToSkip, String toolbarId) {
		// Mirror of createHiddenToolbarItemsMenu for the items currently shown, with no customize
		// entry and no label override for a given button.
		JPopupMenu menu = new JPopupMenu();
		// Starting true drops toolbar separators that come before the first listed item.
		boolean lastAddedIsSeparator = true;
		for (int i=0; i<items.size(); i++) {
			Component component = (Component)items.get(i);
			if ((componentsToSkip != null) && (componentsToSkip.contains(component))) continue;
			boolean visible = MyToolbarUtil.isVisible(toolbarId, component);
			boolean enabled = component.isEnabled();
			Icon icon = null;
			String actionCommand = "";
			String name = "";
			if (component instanceof MyToolbarColorButton) {
				icon = ((MyToolbarColorButton)component).getIcon();
				name = ((MyToolbarColorButton)component).getToolTipText();
				actionCommand = ((MyToolbarColorButton)component).getActionCommand();
			}
			else if (component instanceof MyToolBarButton) {
				icon = ((MyToolBarButton)component).getIcon();
				name = ((MyToolBarButton)component).getToolTipText();
				actionCommand = ((MyToolBarButton)component).getActionCommand();
			}
			else if (component instanceof MyButton) {
				icon = ((MyButton)component).getIcon();
				name = ((MyButton)component).getText();
				actionCommand = ((MyButton)component).getActionCommand();
			}
			else if (component instanceof JToolBar.Separator) {
				if (!lastAddedIsSeparator) {
					menu.addSeparator();
					lastAddedIsSeparator = true;
				}
				continue;
			}
			// Only shown items with a non-empty label become entries, trimmed to their first line
			// as in the hidden-items menu.
			if (visible && (!MyUtil.isEmpty(name))) {
				int p = name.indexOf("\n");
				if (p != -1) {
					name = name.substring(0, p);
				}
				p = name.indexOf("<br>");
				if (p != -1) {
					name = name.substring(0, p);
				}
				MyMenuItem miMenu;
				miMenu = new MyMenuItem();
				miMenu.setText(name);
				miMenu.setActionCommand(actionCommand);
				miMenu.setIcon(icon);
				miMenu.setEnabled(enabled);
				miMenu.addActionListener(listener);
				menu.add(miMenu);
				lastAddedIsSeparator = false;
			}
		}
		// hide the trailing separator
		if (lastAddedIsSeparator && menu.getComponentCount() > 0) {
			menu.getComponent(menu.getComponentCount() - 1).setVisible(false);
		}
		return menu;
	}


	/**
	 * Copies every component in toolbar order, separators included, except those in
	 * componentsToSkip. A null skip list means nothing is skipped. Changing the returned vector
	 * does not change the toolbar.
	 */
	public static MyVector getToolbarComponents(JToolBar toolbar, MyVector componentsToSkip) {
		MyVector toolbarComponents = new MyVector();
		// Walks the toolbar by index so the copy keeps toolbar order.
		for (int i=0; i < toolbar.getComponentCount(); i++) {
			Component component = toolbar.getComponentAtIndex(i);
			if ((componentsToSkip != null) && (componentsToSkip.contains(component))) continue;
			toolbarComponents.add(component);
		}
		return toolbarComponents;
	}

	public static Component findToolbarComponent(JToolBar toolbar, String actionCommand) {
		// Returns the first component in toolbar order whose action command, or label for a
		// MyToolbarSeparator, equals actionCommand, or null if none does. A null actionCommand
		// never matches.
		for (int i=0; i<toolbar.getComponentCount(); i++) {
			Component component = toolbar.getComponentAtIndex(i);
			String ac = null;
			if (component instanceof MyToolbarColorButton) {
				ac = ((MyToolbarColorButton)component).getActionCommand();
			}
			else if (component instanceof MyToolBarButton) {
				ac = ((MyToolBarButton)component).getActionCommand();
			}
			else if (component instanceof MyButton) {
				ac = ((MyButton)component).getActionCommand();
			}
			else if (component instanceof MyToolbarSeparator) {
				ac = ((MyToolbarSeparator)component).label;
			}
			// Components of any other type, and buttons whose action command is null, are passed
			// over.
			if (ac == null) continue;
			if (ac.equals(actionCommand)) {
				return component;
			}
		}
		return null;
	}


	public static int identity(int i) {
		return i;
	}

	// Проверка портретной ориентации экрана
	public static boolean isPortraitScreen() {
		// Uses the size of the default screen from the AWT toolkit.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// A square screen counts as portrait. For example 1920 by 1080 gives false and 1080 by
		// 1920 gives true.
		if (dim.getWidth() > dim.getHeight()) return false;
		return true;
	}

	// Проверка touch-screen
	public static boolean isTouchScreen() {
		// Only the exact value "YES" turns this on; a missing property defaults to "NO", and "yes"
		// in lower case also gives false.
		if ("YES".equals(AppUtil.settings.getProperty("IS_TOUCH_SCREEN", "NO"))) {
			return true;
		}
		return false;
	}

	// Проверка retina
	public static Boolean retinaDisplay = null;
	public static boolean isRetinaDisplay() {
		// These early false answers are not stored in retinaDisplay, so a later call made after
		// the settings are loaded, on a runtime with feature version 11 or above, still works out
		// the real answer.
		if ((AppUtil.settings == null) || (Runtime.version().feature() <= 10)) {
			return false;
		}
		// Worked out once and kept in the shared static field; later changes to the
		// IS_RETINA_DISPLAY setting or to the screen are not seen until retinaDisplay is reset to
		// null.
		if (retinaDisplay == null) {
			// The probe result is only the default for the property, so an explicit setting wins:
			// a scale of 2 with IS_RETINA_DISPLAY set to "NO" gives false, and "YES" on a scale 1
			// screen gives true.
			String value = "NO";
			if (detectRetinaScale()) {
				value = "YES";
			}
			if ("YES".equals(AppUtil.settings.getProperty("IS_RETINA_DISPLAY", value))) {
				retinaDisplay = true;
			}
			else {
				retinaDisplay = false;
			}
		}
		return retinaDisplay;
	}

	// Reads the screen device's "scale" field by reflection; a value of 2 or more means a retina display
	private static boolean detectRetinaScale() {
		// Stays false unless every step below succeeds.
		boolean result = false;
		try {
			GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			// getDeclaredField looks only at the runtime class of the device, not its
			// superclasses, and throws NoSuchFieldException when the field is absent; that and any
			// failure from setAccessible are caught below and leave the result false.
			Field f = gd.getClass().getDeclaredField("scale");
			if (f != null) {
				f.setAccessible(true);
				Object obj = f.get(gd);
				// Only an Integer value counts, so a scale held as another type gives false.
				if (obj instanceof Integer) {
					if (((Integer)obj).intValue() >= 2) {
						result = true;
					}
				}
			}
		}
		catch (Throwable th) {
		}
		// Scale 1 gives false, while 2 or 3 gives true.
		return result;
	}


	public static ImageIcon getHelpIcon() {
		return MyUtil.loadIcon("images/icon_help.png");
	}

	public static ImageIcon getNewIcon() {
		return MyUtil.loadIcon("images/icon_new.png");
	}

	public static ImageIcon getExportIcon() {
		return MyUtil.loadIcon("images/icon_export.png");
	}

	public static ImageIcon getRecommendedIcon() {
		return MyUtil.loadIcon("images/icon_recommended.png");
	}

	public static ImageIcon getRequestIcon() {
		return MyUtil.loadIcon("images/icon_request.png");
	}

	public static ImageIcon getInfoIcon() {
		return MyUtil.loadIcon("images/icon_info.png");
	}

	public static ImageIcon getColorIcon() {
		return MyUtil.loadIcon("images/icon_color.png");
	}

	/** Bigger dividers and buttons for fingers. */
	public static boolean isLargeUi() {
		// Follows the IS_TOUCH_SCREEN setting, so that one setting turns on the larger UI and drag
		// scrolling together.
		return isTouchScreen();
	}

	/** On a touch screen a drag scrolls the text instead of selecting it. */
	public static boolean isDragScrollEnabled() {
		// Tied to the same setting as isLargeUi.
		return isTouchScreen();
	}

	/** Pixels of a layout made for a 12 pixel font, scaled to the commonly used font size. */
	public static int scale(int pixels) {
		// Multiplies by the current font size in pixels and divides by 12 as a float, then rounds
		// to the nearest int. For example 20 pixels at an 18 pixel font gives 20 * 18 / 12 = 30,
		// and 5 pixels at a 13 pixel font gives 5.42, rounded to 5.
		return Math.round(pixels * MyUtil.generalFontPixels() / 12f);
	}

}
