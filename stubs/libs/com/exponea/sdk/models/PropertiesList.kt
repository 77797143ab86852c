// Stand-in for the Exponea SDK (com.exponea.sdk), a marketing service that no Maven registry serves;
// written from the app's calls as a plain do-nothing stand-in so the code compiles and runs.
package com.exponea.sdk.models

data class PropertiesList(val properties: HashMap<String, Any>)
