package factories

import android.content.Context
import components.ComponentContainer
import components.ComponentFactory
import components.Qualified
import markers.ComponentMarker
import services.ServiceFactory

/** Makes a [ComponentMarker] named [name], its namespace read from the app's Context; [kind] is the factory's variant. */
class ServiceComponentFactory(@JvmField val kind: Int, @JvmField val name: String, @JvmField val factory: ServiceFactory) :
    ComponentFactory {
    /**
     * Needs a Context published under the unqualified Context key; if it is absent or another type
     * is there, the cast throws.
     */
    override fun create(container: ComponentContainer): Any =
        ComponentMarker(name, factory.extract(container.get(Qualified.unqualified(Context::class.java)) as Context))
}
