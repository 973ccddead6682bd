/*
 * Holds one adapter row: a view type plus either a news item or a pair of projects, with an order
 * index.
 */
package mo.org.ugamm.app.adapter

import mo.org.ugamm.app.data.domain.NewsContent
import mo.org.ugamm.app.data.domain.ProjectInfo
import java.io.Serializable

class MenuGroup : Serializable {
    private var viewType = ViewType.Item
    private var order: Int = 0
    private var first: ProjectInfo? = null
    private var last: ProjectInfo? = null
    private var news: NewsContent? = null
    fun getFirst(): ProjectInfo? = first
    fun getLast(): ProjectInfo? = last
    fun getNews(): NewsContent? = news
    fun getOrder(): Int = order
    fun getViewType(): ViewType = viewType

    constructor()

    constructor(viewType: ViewType) {
        this.viewType = viewType
    }

    constructor(viewType: ViewType, order: Int, news: NewsContent?) {
        this.viewType = viewType
        this.order = order
        this.news = news
    }

    constructor(order :Int, first: ProjectInfo?, last: ProjectInfo?) {
        this.order = order
        this.first = first
        this.last = last
        // A null project counts as 0 and ties go to ProjectLeft. With measureFields of 3 and 3
        // this gives ProjectLeft; with first null and last 2 it gives 0 >= 2, which is false, so
        // ProjectRight.
        this.viewType = if((first?.measureFields()?: 0) >= (last?.measureFields()?: 0)){
            ViewType.ProjectLeft
        }else{
            ViewType.ProjectRight
        }
    }
}
