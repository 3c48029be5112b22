/*
 * Static lookup table from relation codes "1" to "7" to Relation objects. Each entry has two image
 * asset paths: a flat one under relations/ and one under relations/cube/. The map is filled once
 * by the static initializer when the class is first used. get is a plain HashMap lookup, so an
 * unknown code or null returns null.
 */
package com.melnetro.conf;

import com.melnetro.relation.Relation;

import java.util.HashMap;
import java.util.Map;

public class Relations {

    /**
     * Keyed by each Relation's own code field, so a key always equals the code of the object
     * stored under it.
     */
    private static Map<String, Relation> relations = new HashMap<>();

    static {
        {
            Relation rel = new Relation();
            rel.code = "1";
            rel.path = "relations/airen.png";
            rel.path1 = "relations/cube/airen.png";
            relations.put(rel.code,rel);
        }

        {
            Relation rel = new Relation();
            rel.code = "2";
            rel.path = "relations/jiaren.png";
            rel.path1 = "relations/cube/jiaren.png";
            relations.put(rel.code,rel);
        }

        {
            Relation rel = new Relation();
            rel.code = "3";
            rel.path = "relations/lianren.png";
            rel.path1 = "relations/cube/lianren.png";
            relations.put(rel.code,rel);
        }

        {
            Relation rel = new Relation();
            rel.code = "4";
            rel.path = "relations/pengyou.png";
            rel.path1 = "relations/cube/pengyou.png";
            relations.put(rel.code,rel);
        }

        {
            Relation rel = new Relation();
            rel.code = "5";
            rel.path = "relations/tongxue.png";
            rel.path1 = "relations/cube/tongxue.png";
            relations.put(rel.code,rel);
        }

        {
            Relation rel = new Relation();
            rel.code = "6";
            rel.path = "relations/tongshi.png";
            rel.path1 = "relations/cube/tongshi.png";
            relations.put(rel.code,rel);
        }

        {
            Relation rel = new Relation();
            rel.code = "7";
            rel.path = "relations/qita.png";
            rel.path1 = "relations/cube/qita.png";
            relations.put(rel.code,rel);
        }

    }

    /**
     * Returns the stored instance itself, so changing its fields changes what every later lookup
     * for that code sees.
     */
    public static  Relation get(String code){
        return relations.get(code);
    }


}
