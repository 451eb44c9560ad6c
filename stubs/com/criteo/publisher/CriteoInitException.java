// Stand-in for Criteo's CriteoInitException, which Criteo.Builder.init declares.
package com.criteo.publisher;

public class CriteoInitException extends Exception {
}
