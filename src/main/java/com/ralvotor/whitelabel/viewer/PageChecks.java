package com.ralvotor.whitelabel.viewer;

class PageChecks {

	/**
	 * Pages are numbered from 1 to the page count of the current volume.
	 */
	static boolean isValidPage(int page) {
		// The count is read on each call, so the check follows whichever volume is current.
		return page >= 1 && page <= VolumeState.getPageCount();
	}
}
