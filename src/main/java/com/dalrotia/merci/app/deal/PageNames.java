package com.dalrotia.merci.app.deal;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a card action's page id (a type code such as "RETRIEVE-H" or "RETRIEVE-N") to the hybrid
 * page that shows it. Ids with no hybrid page give "DEFAULT".
 */
public final class PageNames {

    /** Longest dial code token, "+" included (e.g. "+358"). */
    public static final int DEFAULT_PAGE_SIZE = 4;

    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("BOOKFLIGHT", "merci_book_search");
        PAGES.put("RETRIEVE", "merci_mytrips");
        PAGES.put("BOARDINGPASS", "merci_checkin_MSSCILocalBoardingPassList");
        PAGES.put("CHECKIN_HOME", "merci_checkin_MSSCICheckinIndex");
        PAGES.put("FLIFO", "merci_fifo");
    }

    private PageNames() {
    }

    public static String pageNameFor(String pageId) {
        // The "-H" (home) and "-N" (navigation menu) variants open the same page.
        String code = pageId.replaceAll("-[HN]$", "");
        String page = PAGES.get(code);
        return page != null ? page : "DEFAULT";
    }
}
