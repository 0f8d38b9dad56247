package com.norrevik.fabi.service.printer.baserendeer;

public class BillHtmlRenderer {
}
