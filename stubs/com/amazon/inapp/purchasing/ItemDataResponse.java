/* Stand-in for Amazon's in-app purchasing API (com.amazon.inapp.purchasing): item data. */
package com.amazon.inapp.purchasing;

public class ItemDataResponse {
}
