/*
 * Mutable holder for a list of APPItem entries, with paging counters and an attr string.
 */
package conch.com.launcherTV.market;

import java.util.ArrayList;
import java.util.List;

public class MarketPage {
	public List<APPItem> apps = new ArrayList<APPItem>();	
	public int page = 0;
	public int total = 0;
	public int index = 0;
	public int pageIndex = 0;
	public String attr = null;
}
