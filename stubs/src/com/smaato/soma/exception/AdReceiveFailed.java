// Stand-in for the Smaato ad SDK's AdReceiveFailed, which no registry serves.
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
