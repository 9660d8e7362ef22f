// Stand-in for the StartApp ad SDK's Ad, which no registry serves: an ad that never loads.
package com.startapp.android.publish;

public class Ad {
}
