// Stand-in for the reward of a MAX rewarded ad.
package com.applovin.mediation;

public class MaxReward {
}
