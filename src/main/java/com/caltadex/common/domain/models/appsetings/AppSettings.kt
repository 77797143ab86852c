/*
 * Models an app settings record with all-optional fields and collects the present uids of its
 * instances, in list order.
 */
package com.caltadex.common.domain.models.appsetings

class AppSettings(
    val id: Int? = null,
    val uid: String? = null,
    val name: String? = null,
    val active: Boolean? = null,
    val instances: List<Instance>? = null,
) {
    fun getInstanceUids(): List<String> {
        val list = mutableListOf<String>()
        // A null instances list yields an empty result; duplicate uids are kept.
        instances?.forEach {
            // Deserialized lists may contain null entries
            val uid = it?.uid
            if (uid != null)
                list.add(uid)
        }
        return list
    }

    override fun toString(): String {
        return "AppSettings(id=$id, uid=$uid, name=$name, active=$active, instances=$instances)"
    }
}
