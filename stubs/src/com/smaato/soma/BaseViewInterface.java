// Stand-in for the Smaato ad SDK's BaseViewInterface, which no registry serves.
package com.smaato.soma;

public interface BaseViewInterface {
}
