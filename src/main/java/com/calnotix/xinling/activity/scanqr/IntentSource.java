package com.calnotix.xinling.activity.scanqr;

/**
 * Enumeration of the recognized formats of data that could be passed to this Activity through its
 * intent.
 */
enum IntentSource {
  /**
   * NONE marks an intent that matches none of the formats above.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
