/*
 * Lists the three user types with their four-letter ids and looks one up by its id.
 */
package edu.ralsalia.core.portal.util;

public enum UserTypeEnum {
	ALUMNO("ALUM"),
	TRABAJADOR("TRAB"),
	ACADEMICO("ACAD");
	
	private final String id;
	
    UserTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Exact, case-sensitive match; an unknown or null id returns null.
     */
    public static UserTypeEnum getUserTypeEnumByID(String id) {
        for (UserTypeEnum userType : values()) {
            if (userType.getId().equals(id)) {
                return userType;
            }
        }
        return null;
    }
    
    
}
