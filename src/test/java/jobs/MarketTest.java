package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elroZo.MainMarket;
import com.pack.PackList;

import devTools.AppUtils;
import host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The market directory (job 8) from the program's start with the market business id (0): the
 * deals page by page, the categories, the account tab and its favorite apps with the bookmark
 * menu of a row; and the app pack list that the "pack" preference opens.
 */
@RunWith(host.HostRunner.class)
public class MarketTest {

    private static AppHost market() {
        AppHost host = new AppHost();
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=0")));
        assertTrue(host.activity() instanceof MainMarket);
        return host;
    }

    private static List<String> texts(AppHost host, String idName) {
        List<String> texts = new ArrayList<>();
        try {
            for (int i = 0; ; i++) {
                texts.add(((TextView) host.find(idName, i)).getText().toString());
            }
        } catch (IllegalArgumentException end) {
            return texts;
        }
    }

    @Test
    public void theMarketShowsItsDealsPageByPageItsCategoriesAndTheAccountsFavorites() {
        AppHost host = new AppHost();
        AppUtils.setPreference("usr_name", "Dana Market");
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=0")));
        assertTrue(host.activity() instanceof MainMarket);
        assertTrue(host.server.calls().contains("GET /api/app_market.php"));
        assertEquals("#E65100", AppUtils.getPreference("appManagerColor"));

        // the first page holds three deals, the next come as the list is scrolled to its end
        assertEquals("A free smoothie", texts(host, "txtDescription").get(0));
        host.scroll("dealsList").scroll("dealsList");
        assertEquals(5, ((RecyclerView) host.find("dealsList")).getAdapter().getItemCount());
        assertTrue(texts(host, "txtDescription").contains("Smoothie card"));

        host.clickText("Categories");
        assertEquals("Health & fitness", texts(host, "catName").get(0));

        host.clickText("Account");
        assertEquals("Dana Market", texts(host, "textLabel").get(0));

        // a favorite app's menu takes its home-screen bookmark away and puts it back
        host.click("btnFavorites");
        assertEquals(2, texts(host, "bizName").size());
        assertEquals("Bean Cafe", texts(host, "bizName").get(1));
        host.click(host.find("textViewOptions", 1)).clickText("Restore icon");
        assertTrue(host.log(), host.log().contains("toast: Added to your favorites\n"));
        ShortcutManager shortcuts = host.context().getSystemService(ShortcutManager.class);
        assertEquals("biz_393043", shortcuts.getPinnedShortcuts().get(0).getId());
        host.click(host.find("textViewOptions", 1)).clickText("Uninstall");
        assertTrue(host.log(), host.log().contains("toast: Removed from your favorites\n"));

        // "open" opens the business from its splash
        host.click(host.find("textViewOptions", 0)).clickText("Open");
        assertTrue(host.log(), host.log().contains("-> com.jaltaTix.OnBoardingActivity"));
    }

    /** Job 8's mistake: offline, the account's favorites don't open and say why. */
    @Test
    public void favoritesOfflineSayThereIsNoConnection() {
        AppHost host = market();
        host.clickText("Account");
        host.network(false);
        host.click("btnFavorites");
        assertTrue(host.activity() instanceof MainMarket);
        assertTrue(host.log(), host.log().contains("toast: " + host.context().getString(com.paptap.pt393041.R.string.no_internet) + "\n"));
    }

    @Test
    public void theAppPackListsItsAppsAndOpensOne() {
        AppHost host = new AppHost();
        AppUtils.setPreference("pack", 7);
        host.launch();
        assertTrue(host.activity() instanceof PackList);
        assertEquals("Bean Cafe", ((TextView) host.find("text1", 1)).getText().toString());
        host.item("list", 1);
        assertTrue(host.log(), host.log().contains("-> com.global.ShortCut"));
        assertTrue(host.server.calls().contains("GET /apiV2/biz/getBiz"));
    }
}
