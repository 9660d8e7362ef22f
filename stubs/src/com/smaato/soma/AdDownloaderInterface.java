// Stand-in for the Smaato ad SDK's AdDownloaderInterface, which no registry serves.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
