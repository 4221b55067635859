/*
 * Signs up a new member, then books through the module list and checks the screen, the toasts in
 * host.log() and how many times exact server calls were made. member builds the signed-up app that
 * every test starts from. count turns host.server.calls() into the number of equal entries, so a
 * test can show that a booking call happened exactly once, even after a repeated tap.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Booking in the sample business: "Book" (mod 17) and "Classes" (mod 34) in
 * the module list, "My appointments" in the personal zone "Me".
 */
@RunWith(host.HostRunner.class)
public class BookingTest {

    /** Starts the app and signs up with a new phone number from the registration screen. */
    static AppHost member(String name) {
        // Math.random() runs from 0 up to but not including 1, so the added part is 0 to 8999998
        // and the number is 555 followed by seven digits between 1000000 and 9999998; being
        // random, repeated runs rarely reuse a number.
        String phone = "555" + (1000000 + (int) (Math.random() * 8999999));
        AppHost host = new AppHost().launch();
        return host.click("skipButton").click("calimBtn").type("editFullName", name).type("editMobileNumber", phone)
                .click("agreeCheckBox").click("verifyButton").type("validationCodeValue", "{code:" + phone + "}")
                .click("verifyButton").click("secenderyButton");
    }

    static long count(AppHost host, String call) {
        // Matches the whole call string, such as the method plus the path, so a GET and a POST to
        // the same path are counted apart.
        return host.server.calls().stream().filter(call::equals).count();
    }

    @Test
    public void aFreeAppointmentIsBookedThenListedInMyAppointments() {
        AppHost host = member("Dana");
        host.clickText("Modules").clickText("Book");
        // no choice yet: the search asks for one
        host.click("searchButton");
        assertTrue(host.log(), host.log().contains("toast: Pick an employee or a service"));
        // the employee leaves only her services; the service is picked and searched
        host.clickText("Dana Levi").clickText("Personal training").click("searchButton");
        assertEquals("Dana Levi", host.text("service_employee_name", 0));
        // The slot's text is saved before its row is tapped, so it can be compared with the
        // appointments list later.
        String slot = host.text("txtDescription", 1);
        host.item("listBtnList", 1);
        assertEquals("Personal training", host.text("textDetailsMeeting", 0));
        host.type("edittextRequest", "Knee is sore").click("btn_setmeet");
        assertTrue(host.log(), host.log().contains("toast: You are booked"));
        // Exactly one setMeeting call, so the booking reached the server once.
        assertEquals(1, count(host, "POST /apiV2/customer/setMeeting"));

        // the stored booking is listed; "show all" goes back to booking
        host.clickText("Me").clickText("Appointments");
        assertEquals("Personal training", host.text("txtEventName", 0));
        assertEquals("Dana Levi", host.text("txtWithContent", 0));
        // Only the first 16 characters of the slot text are compared, the part that txtDateFrom
        // shows in the list.
        assertEquals(slot.substring(0, 16), host.text("txtDateFrom", 0));
        host.click("btn_show_all");
        host.find("searchButton");
    }

    @Test
    public void aPaidAppointmentGoesToTheCart() {
        AppHost host = member("Sam");
        host.clickText("Modules").clickText("Book");
        host.clickText("Massage").click("searchButton");
        host.item("listBtnList", 1);
        // A paid service opens ActionPopUp, the cart step, instead of the booking form, after the
        // app has asked the server for a subscription to use.
        assertEquals("com.jaltaTix.ActionPopUp", host.activity().getClass().getName());
        assertEquals(1, count(host, "GET /apiV2/customer/getSubscriptionToUseForService"));
        assertEquals("30.00 USD", host.text("totalUnitPrice", 0));
        assertTrue(host.text("txtVariations", 0), host.text("txtVariations", 0).startsWith("With: "));
    }

    @Test
    public void aClassIsBookedOnceOnly() {
        AppHost host = member("Kim");
        host.clickText("Modules").clickText("Classes").clickText("Morning yoga");
        assertEquals("6 places left", host.text("txtPlacesName", 0));
        host.click(host.find("btn_choose", 0));
        assertEquals("Morning yoga", host.text("textDetailsMeeting", 0));
        host.type("edittextRequest", "First time").click("btn_setmeet");
        assertTrue(host.log(), host.log().contains("toast: You are booked"));
        // Booking one place lowers the count shown from 6 to 5.
        assertEquals("5 places left", host.text("txtPlacesName", 0));
        // the same date again: the server says it is booked already
        host.click(host.find("btn_choose", 0));
        assertTrue(host.log(), host.log().contains("toast: You are already booked"));
        // setClassDate is counted once over both taps, so the second tap is refused without
        // booking again.
        assertEquals(1, count(host, "GET /apiV2/customer/setClassDate"));
    }

    @Test
    public void aPaidClassGoesToTheCart() {
        AppHost host = member("Noa");
        host.clickText("Modules").clickText("Classes").clickText("Evening pilates");
        host.click(host.find("btn_choose", 0));
        // A paid class is checked with checkClassDate and then goes to the cart instead of being
        // booked.
        assertEquals(1, count(host, "GET /apiV2/customer/checkClassDate"));
        assertEquals("com.jaltaTix.ActionPopUp", host.activity().getClass().getName());
        assertEquals("10.00 USD", host.text("totalUnitPrice", 0));
        assertTrue(host.text("txtVariations", 0), host.text("txtVariations", 0).startsWith("With: Sam Cohen"));
    }
}
