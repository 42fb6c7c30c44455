// Stands in for Firebase's DependencyCycleException, over this library's component definitions.
package com.google.firebase.components

import components.ComponentDefinition

class DependencyCycleException(@JvmField val componentsInCycle: List<ComponentDefinition>) :
    RuntimeException("Dependency cycle detected: $componentsInCycle")
