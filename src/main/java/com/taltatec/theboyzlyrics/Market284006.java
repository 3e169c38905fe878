package com.taltatec.theboyzlyrics;

import android.content.Context;
import android.widget.Toast;

public class Market284006{

	public void runIntent(Context ctx)
	{

		String marketLink = ctx.getApplicationContext().getResources().getString(R.string.Market284006_sublink);

		// The store opened depends on the build flavour reported by IntentUtils. An empty package
		// code shows a toast instead.
		if (IntentUtils.isAmazonBuild()) {

			String code = IntentUtils.getAmazonPackageName(marketLink);
			if (code.length() > 0) {
				String storeLink = "amzn://apps/" + code;
				String fallbackLink = "http://www.amazon.com/gp/mas/dl/" + code;
				IntentUtils.openUrlWithFallback(ctx, storeLink, fallbackLink);
			}
			else {
				Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}

		} else if (IntentUtils.isCustomMarketBuild()) {

			String _marketLink = IntentUtils.getCustomMarketLink(ctx, marketLink);
			if (_marketLink != null && !_marketLink.equals("")) {
				IntentUtils.openUrlWithFallback(ctx, _marketLink, _marketLink);
			}

		} else {

			String storeUri = "market://";
			String fallbackUri = "http://play.google.com/store/";
			if (marketLink.startsWith("details?") || marketLink.startsWith("developer?")) {
				fallbackUri += "apps/";
			} else if (marketLink.startsWith("dev?")) {
				fallbackUri = "https://play.google.com/store/apps/";
			}
			storeUri += marketLink;
			fallbackUri += marketLink;

			IntentUtils.openUrlWithFallback(ctx, storeUri, fallbackUri);
		}
	}

}
