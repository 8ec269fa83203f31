package com.fenberen.phone.base;

/**
 * JSON body and reply of the JSON login endpoints in net.Service (smsLogin, login). No caller
 * reads a field of it, so it carries none.
 */
public class AppBaseResult {
}
