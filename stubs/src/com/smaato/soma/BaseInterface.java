// Stand-in for the Smaato ad SDK's BaseInterface, which no registry serves.
package com.smaato.soma;

public interface BaseInterface {
}
