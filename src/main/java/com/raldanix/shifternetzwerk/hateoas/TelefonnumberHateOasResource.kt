package com.raldanix.shifternetzwerk.hateoas

import com.raldanix.shifternetzwerk.domain.Telephonenumber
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
data class TelefonnumberHateOasResource(val telephoneNumber : Telephonenumber) : RepresentationModel<TelefonnumberHateOasResource> () {

    init  {
        // The number must already have an id, otherwise the !! throws a NullPointerException
        // before any link is added.
        val selfID: Long = telephoneNumber.id!!
        // The user link is added only when a user is attached. That user must then have an id, or
        // the !! throws.
        if (telephoneNumber.user != null) {
            val userLink: Link =
                linkTo(methodOn(UserprofileResource::class.java).getUserprofile(telephoneNumber.user?.id!!)).withRel("user").withType(TypeConstants().USERPROFILE_WODA_NAME)
            this.add(userLink)
        }
        // The self link is always added, whether or not a user link exists.
        val selfLink: Link = linkTo(
            methodOn(
                TelephonenumberResource::class.java
        ).getTelephonenumber(selfID)).withSelfRel().withType(TypeConstants().TELEPHONENUMBER_WODA_NAME)

        this.add(selfLink)
    }



}
