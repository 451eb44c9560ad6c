// Stand-in for Criteo's CriteoErrorCode: the load errors an ad listener hears.
package com.criteo.publisher;

public enum CriteoErrorCode { ERROR_CODE_INVALID_REQUEST, ERROR_CODE_NO_FILL }
