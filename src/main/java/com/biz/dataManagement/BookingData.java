package com.biz.dataManagement;

/**
 * A booking page: a BizPage that holds one booking.
 */
public class BookingData extends BizPage {
}
