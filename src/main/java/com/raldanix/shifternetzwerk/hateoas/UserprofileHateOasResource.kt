package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.web.rest.TelephonenumberResource
import com.raldanix.shifternetzwerk.web.rest.UserprofileResource
import org.springframework.hateoas.Link
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

/**
 * This class serves as wrapper for the output of domain objects through the REST API. It needs to be initialized with a domain object.
 * Links to relevant other resources as well as link to itself are added automatically
 *
 */
data class UserprofileHateOasResource(val person : ShortUserProfile) : RepresentationModel<UserprofileHateOasResource> () {

    init  {
        // The profile must have an id, otherwise the !! throws a NullPointerException before any
        // link is built.
        val selfID: String = person.id!!
        // Adds one "telephones" link per telephone id. No telephone links are added when the set
        // is empty.
        for (telId in person.telephones) {
            val telLink: Link = linkTo(methodOn(TelephonenumberResource::class.java).getTelephonenumber(telId)).withRel("telephones").withType(TypeConstants().TELEPHONENUMBER_WODA_NAME)
            this.add(telLink)
        }
        // The self link is always added, after all telephone links.
        val selfLink: Link = linkTo(
            methodOn(UserprofileResource::class.java).getUserprofile(selfID)).withSelfRel().withType(
            TypeConstants().USERPROFILE_WODA_NAME)

        this.add(selfLink)
    }



}
