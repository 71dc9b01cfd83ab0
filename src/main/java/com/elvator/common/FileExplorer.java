/*
 * Presents a spoken, level-based file browser that lets the caller pick one file, or several when
 * multiple selection is enabled, and returns the absolute path or paths through the activity
 * result. onCreate reads the invoke type, an optional suffix and a target path from the intent. It
 * builds fileList as the chain of folders from "/" down to the target, then pushes Level objects
 * for them. The first level lists storage roots through firstLevelPrepare, and deeper levels list
 * the folder at fileList[mCurrentLevel - 1] through filesPrepare. Clicks descend into a directory,
 * toggle a selection or finish with a result, while fileFilter decides from invokeType which
 * entries are visible.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.elvator.common.gesture.TouchActionObserver;
import com.elvator.common.gesture.TouchEventInfoTracker;
import com.elvator.common2.DeviceUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileExplorer extends ListTouchFormActivity {
	/**
	 * The four invoke types choose which files fileFilter shows. A missing "InvokeType" extra (0)
	 * makes onCreate cancel, and an unknown non-zero value shows directories only.
	 */
	public static final int INVOKE_TYPE_FOR_MUSIC = 0x0001;
	public static final int INVOKE_TYPE_FOR_BOOK = 0x0002;
	public static final int INVOKE_TYPE_BY_SUFFIX = 0x0003;
	public static final int INVOKE_TYPE_FOR_VCF = 0x0004;

	/**
	 * Names of the same priority are ordered with Chinese-locale collation rather than raw
	 * character codes.
	 */
	static final Comparator<Object> comCn = Collator.getInstance(Locale.CHINA);

	/**
	 * Holds folders from the root down to the one on screen. Entering a directory writes it at
	 * index mCurrentLevel, and back removes the last entry.
	 */
	ArrayList<File> fileList = new ArrayList<File>();

	/**
	 * Rebuilds a folder level. It ends multiple mode and zeroes the spoken count, then fills the
	 * list from the cached or freshly read listing, with directories first.
	 */
	IdsPrepareInterface filesPrepare = new IdsPrepareInterface() {
		@Override
		public void doSomethingWithItemList() {
			mItemList.clear();
			isMultipleMode = false;
			countForReport = 0;
			File currentFolder = fileList.get(mCurrentLevel - 1);
			// The click handler already stores the listing before entering a level. Listing
			// happens here only after onBackPressed cleared the cache.
			if (allFileLists == null) {
				allFileLists = currentFolder.listFiles(new fileFilter());
			}
			// listFiles gives null for an unreadable path or a non-directory. That case, like an
			// empty folder, leaves mItemList empty.
			if (allFileLists == null || allFileLists.length <= 0) {
				return;
			}
			for (int i = 0; i < allFileLists.length; i++) {
				File _file = allFileLists[i];
				mItemList.add(new FileItem(_file));
			}

			// compareTo puts directories (priority 1) before files (priority 2), then orders by
			// collated name.
			Collections.sort(mItemList);
		}
	};

	AdapterView.OnItemClickListener levelClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row 0 is a select-all or quit-select-all command only while multiple mode is on,
			// because swicthSelectMode inserts it there.
			ListItem item = mItemList.get(position);
			if (item instanceof CmdListItem) { // 命令项
				// Select all marks only regular files, then swaps row 0 to the opposite command.
				// countSelected also refreshes itemsSed.
				if (((CmdListItem) item).cmdStrId == R.string.select_all) {
					for (ListItem lItem : mItemList) { // 全部选中
						if (lItem instanceof FileItem
								&& ((FileItem) lItem).mFile.isFile()) {
							((FileItem) lItem).selected = true;
						}
					}
					countForReport = countSelected();
					mItemList.set(0, new CmdListItem(R.string.quit_select_all,
							getString(R.string.quit_select_all)));
					SessionManager.getInstance().speakNowToEnd(
							getString(R.string.all_selected));
				} else if (((CmdListItem) item).cmdStrId == R.string.quit_select_all) {
					// Quit select all clears every FileItem and resets the spoken count to zero.
					for (ListItem lItem : mItemList) { // 全部解除选中
						if (lItem instanceof FileItem) {
							((FileItem) lItem).selected = false;
						}
					}
					countForReport = 0;
					mItemList.set(0, new CmdListItem(R.string.select_all,
							getString(R.string.select_all)));
					SessionManager.getInstance().speakNowToEnd(
							getString(R.string.deselected));
				}
				mListAdapter.notifyDataSetChanged();
			} else {
				FileItem clickedFile = (FileItem) mItemList.get(position);
				if (clickedFile.mFile.isDirectory()) {
					// The listing goes into allFileLists so filesPrepare can reuse it. An empty or
					// null result keeps the current level and speaks a notice instead.
					allFileLists = clickedFile.mFile
							.listFiles(new fileFilter());
					if (allFileLists != null && allFileLists.length > 0) {
						// Overwrites the slot for the new level if fileList already has one,
						// otherwise appends, so fileList keeps one folder per level.
						if (fileList.size() > mCurrentLevel) {
							fileList.set(mCurrentLevel, clickedFile.mFile);
						} else {
							fileList.add(clickedFile.mFile);
						}
						SessionManager.getInstance().speakNowToEnd(
								getString(R.string.enter));
						// Both prepare callbacks are filesPrepare. For INVOKE_TYPE_BY_SUFFIX no
						// strings are set on the level.
						Level level = new Level(null, levelClickListener,
								filesPrepare, filesPrepare);
						if (invokeType == INVOKE_TYPE_FOR_BOOK) {
							level.setStrings("",
									getString(R.string.bookfilelist_w));
						} else if (invokeType == INVOKE_TYPE_FOR_MUSIC) {
							level.setStrings("",
									getString(R.string.musicfilelist_w));
						} else if (invokeType == INVOKE_TYPE_FOR_VCF) {
							level.setStrings(
									getString(R.string.vcf_file_search_w),
									getString(R.string.vcf_file_search_w));
						}

						notifyNewLevelEnter(FileExplorer.this, level);
						FileExplorer.this.postOnCreate();
					} else {
						SessionManager.getInstance().speakNowToEnd(getString(R.string.no_files_in_this_di));
					}
				} else {
					// In multiple mode a file tap toggles its selection. Otherwise the absolute
					// path is returned under "FilePathName" and the activity ends.
					if (isMultipleMode) {// 多选模式
						clickedFile.setSelected();
						mListAdapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent();
						intent.putExtra("FilePathName",
								clickedFile.mFile.getAbsolutePath());
						setResult(RESULT_OK, intent);
						FileExplorer.this.finish();
					}
				}
			}
		}
	};
	File[] allFileLists = null;
	int invokeType;

	/**
	 * Drops hidden entries and LOST.DIR and keeps every other directory for navigation. It keeps a
	 * file only if its suffix fits invokeType. BY_SUFFIX compares the lower-cased name with
	 * mRequestedSuffix unchanged, so a suffix of ".PDF" matches no file.
	 */
	class fileFilter implements FilenameFilter {
		public boolean accept(File dir, String filename) {
			File file = new File(dir, filename);
			if (file.isHidden()) {
				return false;
			}
			if ("LOST.DIR".equals(filename)) { // 过滤系统文件
				return false;
			}
			if (file.isDirectory()) {
				return true;
			}
			switch (invokeType) {
			case INVOKE_TYPE_FOR_MUSIC:
				return isMusicSuffix(filename);
			case INVOKE_TYPE_FOR_BOOK:
				return isBookSuffix(filename);
			case INVOKE_TYPE_BY_SUFFIX:
				return filename.toLowerCase(Locale.ENGLISH).endsWith(
						mRequestedSuffix);
			case INVOKE_TYPE_FOR_VCF:
				return isVcfSuffix(filename);
			}
			return false;
		}
	}

	/**
	 * Set from the "Suffix" extra only for INVOKE_TYPE_BY_SUFFIX. When that extra is missing,
	 * onCreate finishes before any listing.
	 */
	String mRequestedSuffix = null;

	private boolean multipleModeSupport = false;
	/**
	 * Absolute paths of the selected files. countSelected rebuilds it, and toExcuteItemMultipleSel
	 * sends it as JSON.
	 */
	private ArrayList<String> itemsSed = new ArrayList<String>();
	
	/**
	 * Static, so every instance of this activity shares the value. filesPrepare sets it back to
	 * false whenever a folder level is rebuilt.
	 */
	private static boolean isMultipleMode = false;

	/**
	 * A list row wrapping a File. mDescription is set only for storage roots on the first level,
	 * where it replaces the name in both display and speech.
	 */
	class FileItem extends ListItem {
		File mFile;
		String mDescription;

		int filePriority;
		boolean selected = false;

		public FileItem(File mFile) {
			this.mFile = mFile;
			mDescription = null;
			filePriority = mFile.isDirectory() ? 1 : 2;
		}

		public FileItem(File mFile, String description) {
			this.mFile = mFile;
			this.mDescription = description;
			filePriority = mFile.isDirectory() ? 1 : 2;
		}

		@Override
		public int compareTo(Object another) {
			// Subtracting the priorities gives -1, 0 or 1. For example, a directory against a file
			// yields 1 - 2 = -1, so the directory sorts first.
			FileItem obj = (FileItem) another;
			if (filePriority != obj.filePriority)
				return filePriority - obj.filePriority;
			else
				return comCn.compare(mFile.getName(), obj.mFile.getName());
		}

		@Override
		protected String getDescription() {
			// A storage root (description set) shows its absolute path. Other folders show the
			// generic directory label.
			if (mFile.isDirectory()) {
				if (mDescription != null) {
					return mFile.getAbsolutePath();
				} else {
					return getString(R.string.directory);
				}
			} else {
				// Regular files have no description here, so getItem() returns the file name used
				// for the suffix checks.
				String fileName2 = getItem();
				if (isMusicSuffix(fileName2)) {
					return getString(R.string.music_file);
				} else if (isBookSuffix(fileName2)) {
					StringBuilder sb = new StringBuilder(
							getString(R.string.bibliographic_file));
					// Only book files add their selection state to the description. getSpeakString
					// adds it for every file in multiple mode.
					if (isMultipleMode) {
						sb.append("  ");
						sb.append(getString(selected ? R.string.selected
								: R.string.not_selected));
					}
					return sb.toString();
				}
				return getString(R.string.other_files)
						+ Util.getLongDateString(FileExplorer.this,
								mFile.lastModified());
			}
		}

		@Override
		protected int getIconResourceId() {
			if (mFile.isDirectory()) {
				return R.drawable.ic_launcher_folder;
			}
			String fileName2 = getItem();
			if (isBookSuffix(fileName2))
				return R.drawable.icon_book;
			if (isMusicSuffix(fileName2))
				return R.drawable.ic_mp_song_playback;
			// Files that are neither books nor music get 0 instead of a drawable id.
			return 0;
		}

		@Override
		protected String getItem() {
			if (mDescription != null) {
				return mDescription;
			} else {
				return mFile.getName();
			}
		}

		@Override
		protected String getSpeakString() {
			StringBuilder sb = new StringBuilder();
			// A folder speaks its storage description, or the directory label plus its name. A
			// file speaks its name, its size and, in multiple mode, its selection state.
			if (mFile.isDirectory()) {
				if (mDescription != null) {
					sb.append(mDescription);
				} else {
					sb.append(getString(R.string.directory));
					sb.append(mFile.getName());
				}
			} else {
				sb.append(mFile.getName());
				sb.append(",");
				sb.append(getString(R.string.size));
				sb.append(Util.getFileSizeSpeakString(FileExplorer.this,
						mFile.length()));
				if (isMultipleMode) {
					sb.append("  ");
					sb.append(getString(selected ? R.string.selected
							: R.string.not_selected));
				}
			}
			return sb.toString();
		}

		/**
		 * 用于点选当前条目，点选后会切换选择状态。
		 */
		public void setSelected() {
			// Directories cannot be selected, and outside multiple mode the call does nothing.
			if (!mFile.isFile()) {
				return;
			}
			if (isMultipleMode) {
				selected = !selected;
				// countForReport follows each toggle. Selecting two files and then deselecting one
				// makes the spoken count 1.
				if (!selected) {
					countForReport--;
				} else {
					countForReport++;
				}
				SessionManager
						.getInstance()
						.speakNow(
								getString(
										R.string.item_setselected_w,
										getString(selected ? R.string.select
												: R.string.unselect),
										mFile.getName(), countForReport));
			}
		}
	}

	/**
	 * 计数，多选后报告给用户，其他时候勿用
	 */
	private static int countForReport = 0;

	/**
	 * 统计选中的条目数，并记录选中文件的路径。
	 * 
	 * @return 选中的条目数
	 */
	private int countSelected() {
		// itemsSed is cleared first so repeated calls never duplicate paths. Both the count and
		// the paths reflect the current mItemList only.
		int count = 0;
		itemsSed.clear();
		for(ListItem item : mItemList){
			if (item instanceof FileItem && ((FileItem)item).selected) {
				itemsSed.add(((FileItem) item).mFile.getAbsolutePath());
				count++;
			}
		}
		return count;
	}

	public boolean isBookSuffix(String fileName) {
		// Needs at least one character before the dot, so "a.TXT" is a book but ".txt" alone is
		// not.
		return Pattern.matches("^.+\\.(txt|pdf|doc)$",
				fileName.toLowerCase(Locale.ENGLISH));
	}

	public boolean isMusicSuffix(String fileName) {
		String fileName2 = fileName.toLowerCase(Locale.ENGLISH);
		// Lower-casing makes the check case-insensitive, so "Song.MP3" becomes "song.mp3" and
		// matches.
		return fileName2.endsWith(".mp3") || fileName2.endsWith(".wav")
				|| fileName2.endsWith(".m4a") || fileName2.endsWith(".3gp")
				|| fileName2.endsWith(".amr");
	}

	public boolean isVcfSuffix(String fileName) {
		return fileName.toLowerCase(Locale.ENGLISH).endsWith(".vcf");
	}

	/**
	 * Walks from the target up to its storage root, pushing each folder to the front of fileList
	 * and then "/". With root /storage/sd and target /storage/sd/Music the result is ["/",
	 * "/storage/sd", "/storage/sd/Music"]. Reaching /mnt or the top without a match stops without
	 * adding "/".
	 */
	private void setPathEntryInfo(String value) {
		String[] externalStorageDirectories = DeviceUtil
				.getAllExternalStorageDirectories(this, false);
		File file = new File(value);
		File[] fileList = file.listFiles(new fileFilter());
		// Skipped when the target shows nothing through fileFilter or no storage is reported.
		// fileList then stays empty and onCreate falls back to "/".
		if (fileList == null || fileList.length == 0
				|| externalStorageDirectories == null
				|| externalStorageDirectories.length == 0
				|| !file.isDirectory()) {
			return;
		}

		do {
			this.fileList.add(0, file);
			boolean match = false;

			for (String path : externalStorageDirectories) {
				if (path.equals(file.getAbsolutePath())) {
					this.fileList.add(0, new File("/"));
					match = true;
					break;
				}
			}
			if (match)
				break;
			file = file.getParentFile();
		} while (file != null && file.getAbsolutePath() != null
				&& !file.getAbsolutePath().equals("/mnt"));
	}

	/**
	 * 多选模式切换，应在多选模式支持下使用（this.multipleModeSupport == true）
	 */
	private void swicthSelectMode() {
		if (!multipleModeSupport) {
			return;
		}
		// Directories sort before files, so a regular file in the last row means the folder holds
		// at least one file. Otherwise the mode is left unchanged.
		int indexOfLast = mItemList.size();
		if (indexOfLast > 0 ) {
			if (mItemList.get(indexOfLast - 1) instanceof FileItem) {
				if (!((FileItem) mItemList.get(indexOfLast - 1)).mFile.isFile()) { // 多选时，目录不能选中
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
		isMultipleMode = !isMultipleMode;
		SessionManager
				.getInstance()
				.speakNowToEnd(
						getString(isMultipleMode ? R.string.switch_to_multi_sel
								: R.string.exit_multi_select_m));
		// 切换模式后，为选择单个文件和多个文件的模式中做切换展示
		if (isMultipleMode) { // 进入多选模式
			// Entering multiple mode inserts the select-all row at 0. Leaving removes row 0, which
			// is that command row in either of its two forms.
			mItemList.add(0, new CmdListItem(R.string.select_all,
					getString(R.string.select_all)));
		} else { // 退出多选模式
			mItemList.remove(0);
		}
		// Every switch starts with no file selected.
		for (ListItem lItem : mItemList) {// 清除当前选择的现象
			if (lItem instanceof FileItem) {
				((FileItem) lItem).selected = false;
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * 在多选模式下，返回选中的文件。 此方法应在多选模式下使用
	 */
	private void toExcuteItemMultipleSel() {
		// With files selected, the paths are returned as a JSON string array under
		// "FilePathNames", for example ["/a/x.txt","/a/y.txt"].
		if (countSelected() == 0) {
			SessionManager.getInstance().speakNow(
					getString(R.string.you_have_not_select_1));
		} else {
			Intent intent = new Intent();
			intent.putExtra("FilePathNames", JSON.toJSONString(itemsSed));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String targetPath = intent.getStringExtra("TargetPath");
		// getIntExtra returns 0 when the extra is absent, and that cancels below.
		invokeType = intent.getIntExtra("InvokeType", 0);
		if (invokeType == INVOKE_TYPE_BY_SUFFIX) {
			mRequestedSuffix = intent.getStringExtra("Suffix");
			if (mRequestedSuffix == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}
		if (invokeType == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		fileList.clear();
		// A valid target directory pre-fills fileList with its ancestors so the browser opens
		// there. Otherwise it starts at "/".
		if (targetPath != null) {
			File targetDirectory = new File(targetPath);
			if (targetDirectory.exists() && targetDirectory.isDirectory()) {
				setPathEntryInfo(targetPath);
			}
		}
		if (fileList.size() == 0) {
			fileList.add(new File("/"));
		}

		// The two touch actions below switch modes and, in multiple mode, return the selection.
		// They are registered only when the caller asks for multiple-selection support.
		this.multipleModeSupport = intent.getBooleanExtra(
				"multipleModeSupport", false);
		if (this.multipleModeSupport) {
			mListView.setLongClickable(true);
			mListView.registerOnTouchActionListener(
					23,
					new TouchActionObserver.OnTouchActionListener() {

						@Override
						public void onTouchActionPerformed(MotionEvent event,
								TouchEventInfoTracker.TouchEventInfo eventInfo) {
							swicthSelectMode();
						}
					});
			mListView.registerOnTouchActionListener(
					4,
					new TouchActionObserver.OnTouchActionListener() {
						@Override
						public void onTouchActionPerformed(MotionEvent event,
								TouchEventInfoTracker.TouchEventInfo eventInfo) {
							if (isMultipleMode) {
								toExcuteItemMultipleSel();
							}
						}
					});
		}

		// With fileList ["/"] the loop is skipped and the first level is entered directly. With
		// three folders mCurrentLevel starts at 2. The loop then adds the first level and one
		// filesPrepare Level, and that same Level object is entered last.
		mCurrentLevel = fileList.size() - 1;
		Level level_1 = new Level(null, levelClickListener,
				firstLevelPrepare, firstLevelPrepare);
		if (invokeType == INVOKE_TYPE_FOR_BOOK) {
			level_1.setStrings(getString(R.string.bookfilelist_w),
					getString(R.string.bookfilelist_w));
		} else if (invokeType == INVOKE_TYPE_FOR_MUSIC) {
			level_1.setStrings(getString(R.string.musicfilelist_w),
					getString(R.string.musicfilelist_w));
		} else if (invokeType == INVOKE_TYPE_FOR_VCF) {
			level_1.setStrings(getString(R.string.vcf_file_search_w),
					getString(R.string.vcf_file_search_w));
		}

		for (int i = 0; i < fileList.size() - 1; i++) {
			if (i == 0) {
				mLevelList.add(level_1);
				Level level = new Level(null, levelClickListener, filesPrepare,
						filesPrepare);
				level_1 = level;
			} else {
				mLevelList.add(level_1);
			}
		}

		notifyNewLevelEnter(this, level_1);
	}

	@Override
	protected void promptAtSituation(int index, int size, int level) {
		// Only book and music pickers speak anything here. They say the row count and how many
		// rows are regular files.
		if (invokeType == INVOKE_TYPE_FOR_BOOK
				|| invokeType == INVOKE_TYPE_FOR_MUSIC) {
			int itemCount = mItemList.size();
			int fileCount = 0;
			for(ListItem item : mItemList){
				if (item instanceof FileItem
						&& ((FileItem) item).mFile.isFile()) {
					fileCount++;
				}
			}
			SessionManager.getInstance().speakNowNoBindService(
					FileExplorer.this,
					getString(R.string.directory_file_list, itemCount,
							fileCount));
		}
	}

	/**
	 * Counts repeated center or enter key-downs. The tenth one without a key-up counts as a long
	 * press, and longPressValid makes it act once.
	 */
	int keyPressCount = 0;
	boolean longPressValid = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode()) {
			keyPressCount++;
			if (keyPressCount < 10 || longPressValid) {
				return super.onKeyDown(keyCode, event);
			}
			longPressValid = true;
			Util.speakEffect(Util.EffectType.EFFECT_TYPE_NAV_RIGHT);
			// A long press in multiple mode announces the selection and sets toExecute so the
			// result is returned on key-up. In single mode it switches to multiple mode.
			if (isMultipleMode) {// 多选模式
				int opCount = countSelected();
				if (opCount == 0) {
					SessionManager.getInstance().speakNow(
							getString(R.string.you_have_not_select_1));
				} else {
					SessionManager.getInstance().speakNow(
							"[n2]"
									+ getString(R.string.files_selected_count_w,
											opCount));
					toExecute = true;
				}
			} else {// 单选模式
				swicthSelectMode();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	boolean toExecute = false;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode()) {
			// A long-press release is consumed here. Every release resets the counters so the next
			// press starts from zero.
			if (longPressValid) {
				if (toExecute) {
					toExcuteItemMultipleSel();
				}
				keyPressCount = 0;
				longPressValid = false;
				toExecute = false;
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {// backspace
			swicthSelectMode();
		}
		keyPressCount = 0;
		longPressValid = false;
		toExecute = false;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// At level 1 back cancels the picker. Deeper levels clear the cached listing so
		// filesPrepare reads the parent again, drop the last folder, then go back a level.
		if (mCurrentLevel == 1) {
			setResult(RESULT_CANCELED);
			SessionManager.getInstance()
					.speakNowToEnd(getString(R.string.back));
			finish();
			return;
		} else {
			FileExplorer.this.postOnCreate();
			allFileLists = null;
			fileList.remove(fileList.size() - 1);
			this.notifyBackToPreviousLevel(this);
			FileExplorer.this.postOnCreate();
			return;
		}
	}

	/**
	 * Lists each reported storage directory that exists and has a non-zero total size, numbered
	 * memory card 1, 2 and so on. Skipped entries do not use up a number.
	 */
	IdsPrepareInterface firstLevelPrepare = new IdsPrepareInterface() {
		@SuppressLint("NewApi")
		@Override
		public void doSomethingWithItemList() {
			mItemList.clear();
			int memoryCardSeq = 1;
			String[] pathArray = DeviceUtil.getAllExternalStorageDirectories(
					FileExplorer.this, false); // 取得可用的外部存储目录
			for (String iPath : pathArray) {
				File kMounted = new File(iPath);
				if (kMounted.exists() && kMounted.getTotalSpace() > 0) {
					mItemList.add(new FileItem(kMounted, getString(R.string.memory_card) + memoryCardSeq++));
				}
			}
		}
	};
}
