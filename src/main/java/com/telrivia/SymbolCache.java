package com.telrivia;

import java.util.HashMap;

/**
 * Shadow gradients of the door symbols, one per symbol cache key, shared for the whole process.
 */
class SymbolCache {
	static final HashMap<Integer, ShadowShader> shadowShaders = new HashMap<>();
}
