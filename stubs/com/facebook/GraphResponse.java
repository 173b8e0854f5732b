// Stand-in for a Graph API response; the stand-in's answer is all in the JSON object it hands on.
package com.facebook;

public class GraphResponse {
}
