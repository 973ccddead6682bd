/*
 * Declares an empty subclass of the push library's common service, adding no behavior.
 */
package mo.org.ugamm.app.push

import cn.jpush.android.service.JCommonService

class MyCommonService : JCommonService()
