// Stand-in for a MAX ad: the creative id and network name of the stand-in's ads come from the ad unit.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getCreativeId() {
        return adUnitId + "-creative";
    }

    public String getNetworkName() {
        return adUnitId + "-network";
    }

    public double getRevenue() {
        return 0.01;
    }

    public String getRevenuePrecision() {
        return "estimated";
    }
}
