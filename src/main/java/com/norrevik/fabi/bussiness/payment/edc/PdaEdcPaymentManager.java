package com.norrevik.fabi.bussiness.payment.edc;

public class PdaEdcPaymentManager {
}
