// Stand-in for a MAX load or display error.
package com.applovin.mediation;

public class MaxError {
}
