// Stand-in for the generator framework that loads this plug-in.
package org.jenerateit.modelaccess;

import java.util.HashMap;

public class ModelAccessOptions extends HashMap<String, Object> {
}
