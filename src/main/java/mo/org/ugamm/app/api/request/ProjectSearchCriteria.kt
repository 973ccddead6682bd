/*
 * Serializable project search request with an optional key, page 0 and page size 30.
 */
package mo.org.ugamm.app.api.request

import java.io.Serializable

class ProjectSearchCriteria : Serializable {
    private var searchKey: String? = null
    private var page: Int = 0
    private var size: Int = 30

    constructor()
    constructor(key: String?){
        searchKey = key
    }
}
