package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.elroZo.MainMarket;
import com.pack.PackList;

import devTools.AppUtils;
import host.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The market directory from the program's start with the market business id (0): the
 * deals page by page, the categories and their sub-categories, the featured deals, the account
 * tab with its favorite apps (the businesses opened from it; the bookmark menu of a row) and the market's notifications, one of
 * which opens its business; and the app pack list that the "pack" preference opens.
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
    public void theMarketShowsItsDealsCategoriesFeaturedFavoritesAndNotificationsAndOpensTheirBusinesses() {
        AppHost host = market();
        AppUtils.setPreference("usr_name", "Dana Market");
        // a business opened from the market (a deal's tap) is stored on the device: a favorite
        host.item("dealsList", 0).start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=0")));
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
        host.clickText("Health & fitness");
        assertEquals(Arrays.asList("Yoga", "Gyms"), texts(host, "text1"));

        host.clickText("Featured");
        assertEquals(Arrays.asList("A free smoothie", "Coffee card: the 10th is free", "First month half price"), texts(host, "dealTitle"));

        host.clickText("Account");
        assertEquals("Dana Market", texts(host, "textLabel").get(0));

        // the favorite's menu takes it and its home-screen bookmark away and puts them back
        host.click("btnFavorites");
        assertEquals(Arrays.asList("Corner Studio"), texts(host, "bizName"));
        host.click("textViewOptions").clickText("Uninstall");
        assertTrue(host.log(), host.log().contains("toast: Removed from your favorites\n"));
        host.click("textViewOptions").clickText("Restore icon");
        assertTrue(host.log(), host.log().contains("toast: Added to your favorites\n"));
        ShortcutManager shortcuts = host.context().getSystemService(ShortcutManager.class);
        assertEquals("biz_393041", shortcuts.getPinnedShortcuts().get(0).getId());
        host.back().click("btnFavorites");
        assertEquals(Arrays.asList("Corner Studio"), texts(host, "bizName"));
        host.click("textViewOptions").clickText("Uninstall");
        host.back().click("btnFavorites");
        assertEquals(0, texts(host, "bizName").size());

        // the market's pushes, one row a business's push, open their business (its home: the customer is known)
        host.back().click("btnNotifications");
        assertEquals("Bean Cafe\nPumpkin cake is back\n2024-04-05 08:00:00", texts(host, "text1").get(0));
        host.item("list", 0);
        assertTrue(host.log(), host.log().contains("-> com.jaltaTix.Layout3"));
        assertEquals("393043", DataManager.bizSession.getBizid());
    }

    /** The mistake: offline, the account's favorites don't open and say why. */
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

    /** The account tab's pencil edits the stored name and picture; Back keeps the old name. */
    @Test
    public void theProfileEditorSavesTheNameAndPictureThatTheAccountTabShows() {
        AppHost host = new AppHost();
        AppUtils.setPreference("usr_name", "Dana Market");
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/open?bizid=0")));
        host.clickText("Account").click("pencilColor");
        assertEquals("Dana Market", host.text("usrNameText"));
        host.type("usrNameText", "Dana Levi").back();
        assertEquals("Dana Market", host.text("textLabel"));

        java.io.File picture = new java.io.File("src/main/res/drawable/star.png");
        host.click("pencilColor").type("usrNameText", "Dana Levi").click("pickImageButton").pick(picture).click("saveProfileButton");
        assertEquals("Dana Levi", host.text("textLabel"));
        assertEquals(Uri.fromFile(picture).toString(), AppUtils.getPreference("usr_image"));
        assertTrue(((android.widget.ImageView) host.find("imgBox")).getDrawable() != null);
    }
}
