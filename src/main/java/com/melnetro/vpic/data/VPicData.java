/*
 * Holds the picker's state in static fields shared by the two activities: the folder list, the
 * index of the open folder, the checked pictures and the event posted on confirm. getPictures and
 * get(position) both go through getFolder(), which is folders.get(folderIndex), so folders must be
 * filled before any of them is called. checkedPictures is static and is emptied only by
 * clearCheckedPictures, so a selection remains between launches until someone clears it.
 */
package com.melnetro.vpic.data;

import com.melnetro.bean.CheckablePicture;
import com.melnetro.bean.Folder;
import com.melnetro.bean.Picture;
import com.melnetro.vpic.event.PicEvent;

import java.util.LinkedList;
import java.util.List;

public class VPicData {

	public static int MAX_CHECKED;

	public static int MODE_SINGLE = 0;
	public static int MODE_MULTIPLE = 1;

	public static int checkMode = MODE_SINGLE;

	public static LinkedList<Folder> folders;

	public static int folderIndex;
	public static LinkedList<Picture> checkedPictures = new LinkedList<Picture>();

	public static PicEvent picEvent;

	public static int getMaxCheckedCount() {
		return MAX_CHECKED;
	}

	public static boolean isFull() {
		// Uses >=, so with MAX_CHECKED 0 the selection counts as full from the start.
		return checkedPictures.size() >= MAX_CHECKED;
	}

	public static void setMaxChecked(int count) {
		if (count < 0) {
			try {
				throw new Exception("VPicData: count is 0!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MAX_CHECKED = count;
	}

	public static LinkedList<CheckablePicture> getPictures() {
		return getFolder().pictures;
	}

	public static Folder getFolder() {
		return folders.get(folderIndex);
	}

	public static CheckablePicture get(int position) {
		return getPictures().get(position);
	}

	public static List<Picture> checkedPictures() {
		return checkedPictures;
	}

	public static void clearCheckedPictures() {
		checkedPictures.clear();
	}

	public static void checked(Picture picture) {
		// Adds a picture only while below the limit and only if it is not already in the list, so
		// duplicates never build up.
		if (checkedPictures.size() < MAX_CHECKED && !checkedPictures.contains(picture)) {
			checkedPictures.add(picture);
		}
	}

	public static void unchecked(Picture picture) {
		checkedPictures.remove(picture);
	}

	/**
	 * toggle does not check the limit, so callers must test isFull() before adding, as the grid
	 * activity does.
	 */
	public static void toggle(Picture pic) {
		if (checkedPictures.contains(pic)) {
			checkedPictures.remove(pic);
		} else {
			checkedPictures.add(pic);
		}
	}

	public static boolean isChecked(Picture pic) {
		return checkedPictures.contains(pic);
	}

	public static Picture getFirstChecked() {
		// LinkedList.getFirst throws NoSuchElementException when nothing is checked.
		return checkedPictures.getFirst();
	}
}
