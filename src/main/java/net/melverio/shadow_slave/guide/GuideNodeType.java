/*
 * Kinds of guide node, one for each content registrar.
 */
package net.melverio.shadow_slave.guide;

public enum GuideNodeType {
  CORE,
  ATTRIBUTE,
  ASPECT
}
